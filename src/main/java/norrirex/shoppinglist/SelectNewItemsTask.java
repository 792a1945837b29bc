/*
 * Selects the final block of item-table rows, one per given item, and scrolls it into view; with
 * 10 rows and 3 items it selects rows 7 through 9.
 */
package norrirex.shoppinglist;

import java.awt.Rectangle;

class SelectNewItemsTask implements Runnable {
	final ShoppingListItem[]	items;
	final SupermarketEditorPanel	owner;

	SelectNewItemsTask(SupermarketEditorPanel owner, ShoppingListItem[] items) {
		this.owner = owner;
		this.items = items;
	}

	public void run() {
		owner.itemTable.setRowSelectionInterval(owner.itemModel.getRowCount() - items.length,
				owner.itemModel.getRowCount() - 1);
		Rectangle rect = owner.itemTable.getCellRect(owner.itemModel.getRowCount() - 1, 0, true);
		owner.itemTable.scrollRectToVisible(rect);
		// Scrolling to the last row first and the block's first row second leaves the first row
		// visible when the block is taller than the view.
		rect = owner.itemTable.getCellRect(owner.itemModel.getRowCount() - items.length, 0, true);
		owner.itemTable.scrollRectToVisible(rect);
	}
}
