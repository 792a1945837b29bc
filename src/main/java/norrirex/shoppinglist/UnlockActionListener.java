/*
 * The row's lockButton, shown while the item is locked, uses this listener to clear the overrides
 * lock on the record's item and then end the tree's edit.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnlockActionListener implements ActionListener {
	final ItemRowPanel panel;

	UnlockActionListener(ItemRowPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		if (panel.currentItem instanceof ItemRecord) {
			final ItemRecord record = (ItemRecord) panel.currentItem;
			ShoppingListItem ingredient = panel.itemRepository.findItemById(record.getArticleId());
			ingredient.setOverridesLocked(false);
		}
		panel.tree.stopEditing();
	}
}
