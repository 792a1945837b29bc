package norrirex.shoppinglist;

import javax.swing.tree.DefaultMutableTreeNode;

class UpdateNodeTask implements Runnable {
	final DefaultMutableTreeNode node;
	final ShoppingListItem item;
	final TreeModelSync owner;
	
	UpdateNodeTask(TreeModelSync owner, DefaultMutableTreeNode node, ShoppingListItem item) {
		this.owner = owner;
		this.node = node;
		this.item = item;
	}
	
	public void run() {
		// remove node
		owner.editor.removeNode(node);
		
		// wrap the item in a record when it has an override
		if(item.getQuantityOverrideId() != -1 && !item.getQuantityOverride().equals("")) {
			node.setUserObject(ShoppingList.getMainState().findExactMatch(item));
		} else {
			node.setUserObject(item);
		}

		// insert node
		owner.editor.insertNode(node);
	}
}
