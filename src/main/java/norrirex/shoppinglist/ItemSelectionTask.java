/*
 * Ends any cell edit and points the item model at the category for the first selected aisle-table
 * row, or at none, then refreshes column widths and action states.
 */
package norrirex.shoppinglist;

class ItemSelectionTask implements Runnable {
	final ItemSelectionListener	listener;

	ItemSelectionTask(ItemSelectionListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.owner.stopCellEditing();
		int row = listener.owner.aisleTable.getSelectionModel().getMinSelectionIndex();
		ItemCategory value = null;
		// The selected row serves as a child index of the root node, and row -1 leaves the
		// selection null.
		if (row != -1) 
			value = (ItemCategory) (listener.owner.root.getChildAt(listener.owner.aisleTable.getSelectionModel().getMinSelectionIndex()));
		if (value != null) {
			listener.owner.itemModel.setSelected(value);
		} else {
			listener.owner.itemModel.setSelected((ItemCategory) null);
		}
		listener.owner.updateColumnWidths();
		listener.owner.updateActionStates();
	}
}
