/*
 * Runs later on the event thread after tree editing stops, and only marks the template store to
 * prompt for saving.
 */
package norrirex.shoppinglist;

class TreeRefreshTask2 implements Runnable {
	final ShoppingTreeModel model;
    TreeRefreshTask2(ShoppingTreeModel model) {
		this.model = model;
	}
    public void run() {
        ShoppingList.getTemplateStore().setPromptOnSave(true);
    }
}
