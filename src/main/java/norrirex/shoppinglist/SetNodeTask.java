/*
 * Runnable that re-places one tree node on the event thread. It removes the node from the owner's
 * model, replaces its user object with the main state's exact match for the item, and then inserts
 * the node again.
 */
package norrirex.shoppinglist;

import javax.swing.tree.DefaultMutableTreeNode;

class SetNodeTask implements Runnable {
	final DefaultMutableTreeNode node;
	final ShoppingListItem item;
	final TreeModelSync owner;
	
	SetNodeTask(TreeModelSync owner, DefaultMutableTreeNode node, ShoppingListItem item) {
		this.owner = owner;
		this.node = node;
		this.item = item;
	}
	
	public void run() {
		// remove node
		owner.editor.removeNode(node);
		
		// wrap the item in a record
		node.setUserObject(ShoppingList.getMainState().findExactMatch(item));

		// insert node
		owner.editor.insertNode(node);
	}

}
