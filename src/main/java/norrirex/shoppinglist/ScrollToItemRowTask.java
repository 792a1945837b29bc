/*
 * Selects only the given row of the item table and scrolls its first cell, without intercell
 * spacing, into view.
 */
package norrirex.shoppinglist;

class ScrollToItemRowTask implements Runnable {
	final int	row;
	final SupermarketEditorPanel	owner;

	ScrollToItemRowTask(SupermarketEditorPanel owner, int row) {
		this.owner = owner;
		this.row = row;
	}

	public void run() {
		owner.itemTable.setRowSelectionInterval(row, row);
		owner.itemTable.scrollRectToVisible(owner.itemTable.getCellRect(row, 0, false));
	}
}
