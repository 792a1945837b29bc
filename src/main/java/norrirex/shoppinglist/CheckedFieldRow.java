/*
 * Lays out one editable row of a color swatch, a checkbox label and a text field that takes the
 * spare width, and moves a ShoppingListItem2 into and out of it. onRecipeSelected copies the
 * entry's state into the widgets, and onRecipeDeselected writes the widgets back into the entry.
 * The row's preferred width shrinks by the indent set through onIndexChanged.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** Displays a color swatch, a checkbox and a text field in one row. */
public class CheckedFieldRow
				extends GridBagPanel
				implements RecipeEditListener {
	private FixedWidthPanel2 colorSwatch;
	private JCheckBox checkBox;
	private JTextField textField;
	private Color color;
	private int width;
	private int indent = 0;
	private boolean highlighted;
	private ShoppingListItem2 ingredient = null;
	ArrowKeyNavigator layout = new ArrowKeyNavigator();

	public CheckedFieldRow(String text1, String text2, boolean drawBox, Color background,
				int width, boolean inShoppingList) {
		this.width = width;
		this.highlighted = inShoppingList;
		setOpaque(false);
		colorSwatch = new FixedWidthPanel2(5, background);
		checkBox = new SizedCheckBox(text1, 200);
		// Captured before any recolouring, so onRecipeSelected can restore the default foreground
		// after a missing entry has turned the row red.
		color = checkBox.getForeground();
		checkBox.setSelected(drawBox);
		textField = new JTextField(text2);
		addWithMargins(colorSwatch, 0, 0, 1, 1, 0, 0, 0.0, 0.0, GridBagConstraints.BOTH);
		addWithMargins(checkBox, 1, 0, 1, 1, 0, 0, 0.0, 0.0, GridBagConstraints.BOTH);
		// Only the text field has horizontal weight, so it takes all extra width.
		addWithMargins(textField, 2, 0, 1, 1, 0, 0, 1.0, 0.0, GridBagConstraints.BOTH);
		layout.bindComponent(textField, 0);
	}

	public void onCountChanged(int index) {
		layout.focusComponent(index);
	}
	

	public Dimension getPreferredSize() {
		// Width is the fixed row width minus the current indent, e.g. 300 with indent 20 gives
		// 280; the height comes from the layout.
		return new Dimension(width - indent, super.getPreferredSize().height);	
	}

	public void onIndexChanged(int index) {
		this.indent = index;
	}

	public void onRecipeSelected(ShoppingListItem2 entry) {
		this.ingredient = entry;
		if (entry.isMissing())
			setLabelColor(ShoppingListItem2.RED);
		else setLabelColor(color);
		if (entry.isMissing())
			setLabel(entry.getRecipeText());
		else setLabel(entry.getIngredient().getName());
		setChecked(entry.isIncluded());
		setText(entry.getDefaultUnitLabel());
	}

	public void onEnabledChanged(boolean enabled) {
		colorSwatch.setOpaque(enabled);
	}

	public void onRecipeDeselected(ShoppingListItem2 entry) {
		// The included and checked flags both receive the same checkbox state, and the text field
		// becomes the default unit label.
		entry.setIncluded(isChecked());
		entry.setChecked(isChecked());
		entry.setDefaultUnitLabel(getText());
	}


	public void setLabelColor(Color color) {
		checkBox.setForeground(color);
		textField.setForeground(color);
	}

	public void setLabel(String text) {
		checkBox.setText(text);
	}

	public boolean isChecked() {
		return checkBox.isSelected();
	}
	public void setChecked(boolean drawBox) {
		checkBox.setSelected(drawBox);
	}

	public String getText() {
		return textField.getText();
	}
	public void setText(String text) {
		textField.setText(text);
	}
}
