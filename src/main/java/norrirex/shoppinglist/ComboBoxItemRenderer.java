/*
 * Shows a ShoppingListItem as its parent category name, a colon and its display name. Any other
 * value, such as the empty-string placeholder, is drawn as the base renderer would.
 */
package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

class ComboBoxItemRenderer extends BasicComboBoxRenderer
{

	final AutoCompleteComboBox combo;

	ComboBoxItemRenderer(AutoCompleteComboBox combo)
	{
		this.combo = combo;
	}

	// items are shown with their category name as prefix
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// An item's parent must be an ItemCategory, or the cast below throws.
		if(value instanceof ShoppingListItem)
		{
			ShoppingListItem item = (ShoppingListItem) value;
			return super.getListCellRendererComponent(list, ((ItemCategory) item.getParent()).getName() + ":" +
					item.getDisplayName(), index, isSelected, cellHasFocus);
		}
		else
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
