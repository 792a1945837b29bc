/*
 * Runs after a row selection change, ending any cell edit and then refreshing the owning panel's
 * action states.
 */
package norrirex.shoppinglist;

class RowSelectionTask implements Runnable {
	final RowSelectionListener	listener;

	RowSelectionTask(RowSelectionListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.owner.stopCellEditing();
		listener.owner.updateActionStates();
	}
}
