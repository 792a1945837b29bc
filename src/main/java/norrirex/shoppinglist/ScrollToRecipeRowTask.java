/*
 * Selects only the given row of the article table and scrolls its first cell, including intercell
 * spacing, into view.
 */
package norrirex.shoppinglist;

class ScrollToRecipeRowTask implements Runnable {
	final int	row;
	final SupermarketEditorPanel	owner;

	ScrollToRecipeRowTask(SupermarketEditorPanel owner, int row) {
		this.owner = owner;
		this.row = row;
	}

	public void run() {
		owner.articleTable.setRowSelectionInterval(row, row);
		owner.articleTable.scrollRectToVisible(owner.articleTable.getCellRect(row, 0, true));
	}
}
