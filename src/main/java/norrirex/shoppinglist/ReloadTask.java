/*
 * Runnable that saves the templates through ShoppingList; TreeModelSync queues it on the event
 * thread.
 */
package norrirex.shoppinglist;

class ReloadTask implements Runnable {
	final TreeModelSync owner;
	ReloadTask(TreeModelSync owner) {
		this.owner = owner;
	}

	public void run() {
		ShoppingList.saveTemplates();
	}
}
