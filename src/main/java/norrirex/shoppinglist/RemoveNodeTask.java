/*
 * Runnable that TreeModelSync queues on the event thread; it removes one node through the owner's
 * ShoppingTreeModel.
 */
package norrirex.shoppinglist;

import javax.swing.tree.DefaultMutableTreeNode;

class RemoveNodeTask implements Runnable {
	final DefaultMutableTreeNode node;
	final TreeModelSync owner;
	
	RemoveNodeTask(TreeModelSync owner, DefaultMutableTreeNode node) {
		this.owner = owner;
		this.node = node;
	}

	public void run() {
		owner.editor.removeNode(node);
	}
}
