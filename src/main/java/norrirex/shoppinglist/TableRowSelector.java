/*
 * Runnable that selects exactly one row, fixed at construction, in the owner's item table when
 * run.
 */
package norrirex.shoppinglist;

class TableRowSelector implements Runnable {TableRowSelector(SupermarketEditorPanel owner, int row) {
this.owner=owner;
this.row=row;
}
final int row;
final SupermarketEditorPanel owner;

public void run() {
owner.itemTable.setRowSelectionInterval(row, row);
}
}
