/*
 * Runs from the event queue after CategorySelectionListener2 queues it, and asks the listener's
 * owning panel to refresh its action states.
 */
package norrirex.shoppinglist;

class CategorySelectionTask implements Runnable {
	final CategorySelectionListener2	listener;

	CategorySelectionTask(CategorySelectionListener2 listener) {
		this.listener = listener;
	}

	public void run() {
		listener.owner.updateActionStates();
	}
}
