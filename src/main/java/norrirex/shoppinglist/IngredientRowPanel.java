package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Component responsible for displaying an ingredient.
 * 
 * 
 */

public class IngredientRowPanel extends GridBagPanel implements RecipeEditListener
{
    private JCheckBox checkBox;
    private JTextField textField;
    private Color defaultColor;
    private int rowWidth;
    private int indent = 0;
    /**
     * Only the text field is bound, at index 0, so arrow-key focus moves always land on it.
     */
    ArrowKeyNavigator rowLayout = new ArrowKeyNavigator();
    
    /**
     * Constructs this panel.
     */

    public IngredientRowPanel(String label, String text, boolean checked, int rowWidth)
    {
        this.rowWidth = rowWidth;
        setOpaque(false);
        checkBox = new SizedCheckBox(label, 200);
        checkBox.setSelected(checked);
        defaultColor = checkBox.getForeground();
        textField = new JTextField(text);
        // The check box keeps its own width (weight 0) and the text field takes all extra
        // horizontal space (weight 1).
        addWithMargins(checkBox, 0, 0, 1, 1, 0, 0, 0.0D, 0.0D, 1);
        addWithMargins(textField, 1, 0, 1, 1, 0, 0, 1.0D, 0D, 1);
        rowLayout.bindComponent(textField, 0);
    }
    
    /**
     * Returns the navigator bound to the text field of this row.
     */
    
    public ArrowKeyNavigator getRowLayout()
    {
    	return rowLayout;
    }
    
    /**
     * @see norrirex.shoppinglist.RecipeEditListener#onCountChanged(int)
     */
    
    public void onCountChanged(int numberOfItem)
	{
    	rowLayout.focusComponent(numberOfItem);
	}
	/**
	 * Preferred width shrinks by the current indent, e.g. rowWidth 360 and indent 40 give 320, so
	 * a nested row still fits the view.
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(rowWidth - indent, super.getPreferredSize().height);
	}
	/**
	 * The value is kept as the indent subtracted from the row width.
	 */
	public void onIndexChanged(int listIndex)
	{
		indent = listIndex;
	}
	/**
	 * Missing items are shown in red with their recipe text, other items in the default color with
	 * the ingredient name.
	 */
	public void onRecipeSelected(ShoppingListItem2 item)
	{
		if (item.isMissing())
		{
			setColor(ShoppingListItem2.RED);
		} else
		{
			setColor(defaultColor);
		}
		if (item.isMissing())
		{
			setLabel(item.getRecipeText());
		} else
		{
			setLabel(item.getIngredient().getDisplayName());
		}
		setChecked(item.isChecked());
		setText(item.getDisplayUnit());
	}
	public void onEnabledChanged(boolean enabled)
	{
	}
	/**
	 * Writes the check state and unit text back to the item, so edits in this row reach the model.
	 */
	public void onRecipeDeselected(ShoppingListItem2 item)
	{
		item.setChecked(isChecked());
		item.setDisplayUnit(getText());
	}
    /**
     * Sets the color of this row
     * 
     * @param color
     *            the new color
     */

    public void setColor(Color color)
    {
        checkBox.setForeground(color);
        textField.setForeground(color);
    }

    /**
     * Sets the label of this row
     * 
     * @param label
     *            the new label
     */

    public void setLabel(String label)
    {
        checkBox.setText(label);
    }

    /**
     * Indicating the state of this row
     */

    public boolean isChecked()
    {
        return checkBox.isSelected();
    }

    /**
     * Sets the state of this row
     * 
     * @param selected
     *            the new state
     */

    public void setChecked(boolean selected)
    {
        checkBox.setSelected(selected);
    }

    /**
     * Returns the full description (unit + quantity) of this row
     * 
     * @return the full description (unit + quantity) of this row
     */

    public String getText()
    {
        return textField.getText();
    }

    /**
     * Sets the full description (unit + quantity) of this row
     * 
     * @param text
     *            the new text
     */

    public void setText(String text)
    {
        textField.setText(text);
    }
}
