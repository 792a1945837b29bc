/*
 * Ends any cell edit and loads the article model with the aisle at the first selected
 * supermarket-table row, or with none, then refreshes column widths and action states.
 */
package norrirex.shoppinglist;

class SupermarketSelectionTask implements Runnable {
	final SupermarketSelectionListener	listener;

	SupermarketSelectionTask(SupermarketSelectionListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.owner.stopCellEditing();
		int row = listener.owner.supermarketTable.getSelectionModel().getMinSelectionIndex();
		Aisle value = null;
		// No selection (-1) or no loaded supermarket leaves value null, which clears the article
		// model.
		if (row != -1 && listener.owner.supermarket != null) 
			value = listener.owner.supermarket.getAisle(listener.owner.supermarketTable.getSelectionModel().getMinSelectionIndex());
		if (value != null) {
			listener.owner.articleModel.setItems(value);
		} else {
			listener.owner.articleModel.setItems((Aisle) null);
		}
		listener.owner.updateColumnWidths();
		listener.owner.updateActionStates();
	}
}
