package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/** Lets the user pick an item of a shopping list by typing its name in a
  * combo box that offers the matching items (auto-completion when editable).
  * In a tree row it shows a colour swatch in front and is the editor of
  * recipe ingredients that match no item: the picked item becomes their ingredient. */
public class ItemSelector extends GridBagPanel implements RecipeEditListener {
	private FixedWidthPanel2 colorSwatch = null;
	private AutoCompleteComboBox combo;
	private int width;
	private int indent = 0;
	ArrowKeyNavigator tabOrder = new ArrowKeyNavigator();

	public ItemSelector(ListContext list, String text, boolean enabled, Color background,
			int width, boolean editable, boolean inTree) {
		this.width = width;
		setOpaque(false);
		combo = new AutoCompleteComboBox(list, text, 0, editable);
		combo.setEnabled(enabled);
		int column = 0;
		if (inTree) {
			colorSwatch = new FixedWidthPanel2(5, background);
			addWithMargins(colorSwatch, column++, 0, 1, 1, 0, 0, 0.0, 0.0, GridBagConstraints.BOTH);
		}
		addWithMargins(combo, column, 0, 1, 1, 0, 0, 1.0, 0.0, GridBagConstraints.BOTH);
		tabOrder.bindComponent((JComponent) combo.getEditor().getEditorComponent(), 0);
	}

	public void addActionListener(ActionListener listener) {
		combo.addActionListener(listener);
	}

	public ArrowKeyNavigator getTabOrder() {
		return tabOrder;
	}

	public void setText(String text) {
		combo.setTypedText(text);
	}

	/** Returns the item picked, or null while only a text is typed. */
	public ShoppingListItem getSelectedItem() {
		Object selected = combo.getSelectedItem();
		if (selected instanceof ShoppingListItem)
			return (ShoppingListItem) selected;
		return null;
	}

	public void setItem(ShoppingListItem2 item) {
		setText(item.getRecipeText());
	}

	public void refreshItem(ShoppingListItem2 item) {
		setItem(item);
	}

	public Dimension getPreferredSize() {
		if (width > 0)
			return new Dimension(width - indent, super.getPreferredSize().height);
		return super.getPreferredSize();
	}

	// RecipeEditListener implementation
	public void onRecipeSelected(ShoppingListItem2 item) {
		setItem(item);
	}

	public void onRecipeDeselected(ShoppingListItem2 item) {
		ShoppingListItem selected = getSelectedItem();
		if (selected != null)
			item.setIngredient(selected);
	}

	public void onEnabledChanged(boolean enabled) {
		if (colorSwatch != null)
			colorSwatch.setOpaque(enabled);
	}

	public void onCountChanged(int count) {
		tabOrder.focusComponent(count);
	}

	public void onIndexChanged(int index) {
		indent = index;
	}
}
