/*
 * Selects the final block of article-table rows, one per given record, and scrolls it into view;
 * with 8 rows and 2 records it selects rows 6 and 7.
 */
package norrirex.shoppinglist;

import java.awt.Rectangle;

class SelectNewRecipesTask implements Runnable {
	final ListItem[]	records;
	final SupermarketEditorPanel	owner;

	SelectNewRecipesTask(SupermarketEditorPanel owner, ListItem[] records) {
		this.owner = owner;
		this.records = records;
	}

	public void run() {
		owner.articleTable.setRowSelectionInterval(owner.articleModel.getRowCount() - records.length,
				owner.articleModel.getRowCount() - 1);
		Rectangle rect = owner.articleTable.getCellRect(owner.articleModel.getRowCount() - 1, 0, true);
		owner.articleTable.scrollRectToVisible(rect);
		// Scrolling to the last row first and the block's first row second leaves the top visible
		// when the block is taller than the view.
		rect = owner.articleTable.getCellRect(owner.articleModel.getRowCount() - records.length, 0, true);
		owner.articleTable.scrollRectToVisible(rect);
	}
}
