/*
 * Starts editing column 0 of the given row in the supermarket table, gives the table focus, and
 * scrolls that cell into view.
 */
package norrirex.shoppinglist;

import java.awt.Rectangle;

class EditCellTask implements Runnable {
	final int	row;
	final SupermarketEditorPanel	owner;

	EditCellTask(SupermarketEditorPanel owner, int row) {
		this.owner = owner;
		this.row = row;
	}

	public void run() {
		owner.supermarketTable.editCellAt(row, 0);
		owner.supermarketTable.requestFocus();
		Rectangle rect = owner.supermarketTable.getCellRect(row, 0, true);
		owner.supermarketTable.scrollRectToVisible(rect);
	}

}
