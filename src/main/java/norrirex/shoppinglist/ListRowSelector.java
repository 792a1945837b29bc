/*
 * Runnable that selects exactly one row, fixed at construction, in the owner's article table when
 * run.
 */
package norrirex.shoppinglist;

class ListRowSelector implements Runnable {ListRowSelector(SupermarketEditorPanel owner, int row) {
this.owner=owner;
this.row=row;
}
final int row;
final SupermarketEditorPanel owner;

public void run() {
owner.articleTable.setRowSelectionInterval(row, row);
}
}
