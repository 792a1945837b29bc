/*
 * The remove button, which exists only in editable rows, uses this listener. It clears the
 * comments-set flag on a list entry or, for a record, on the item found by its article id. Every
 * click then ends the tree's edit.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveActionListener implements ActionListener {
	final ItemRowPanel panel;

	RemoveActionListener(ItemRowPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// list entry
		if (panel.currentItem instanceof ShoppingListItem) {
			((ShoppingListItem) panel.currentItem).setCommentsSet(false);
		}
		
		// item referenced by the shopping record
		else if (panel.currentItem instanceof ItemRecord) {
			final ItemRecord record = (ItemRecord) panel.currentItem;
			ShoppingListItem ingredient = panel.itemRepository.findItemById(record.getArticleId());
			ingredient.setCommentsSet(false);
		}
		
		panel.tree.stopEditing();
	}
}
