/*
 * Listens for node changes in a ShoppingTreeModel and keeps each changed node's user object in
 * step with the shopping-list item behind it. The item is either stored directly or looked up by
 * an ItemRecord's article id. Depending on the item, it queues a task on the event thread to
 * remove the node, refresh its wrapper or wrap it in a record. A changed ListContext node queues
 * saving the templates. Insert, remove and structure events are ignored.
 */
package norrirex.shoppinglist;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

class TreeModelSync implements TreeModelListener {
	final ShoppingTreeModel editor;
	
	TreeModelSync(ShoppingTreeModel editor) {
		this.editor = editor;
	}
	
	public void treeNodesChanged(TreeModelEvent e) {
		Object obj = e.getTreePath().getLastPathComponent();
		DefaultMutableTreeNode child;
		try {
			// Takes the first changed child. When the event has no child indices, as for a change
			// to the root, getChildIndices returns null and the catch falls back to the path's
			// last node.
			child = (DefaultMutableTreeNode)((DefaultMutableTreeNode)obj).getChildAt(e.getChildIndices()[0]);
		} catch(NullPointerException npe) {
			child = (DefaultMutableTreeNode)obj;
		}
		DefaultMutableTreeNode node = child;

		ShoppingListItem foundItem = null;
		ItemRecord childRecord = null;
		if(node.getUserObject() instanceof ShoppingListItem) {
			foundItem = (ShoppingListItem)node.getUserObject(); 
		} else  if(node.getUserObject() instanceof ItemRecord) {
			childRecord = (ItemRecord)node.getUserObject(); 
			// A record holds only the article id, so the item is fetched from the editor's list.
			foundItem = editor.list.findItemById(childRecord.getArticleId());
		} else if(node.getUserObject() instanceof ListContext) {
			// save templates
			SwingUtilities.invokeLater(new ReloadTask(this));
		}
		final ShoppingListItem item = foundItem;
		final ItemRecord record = childRecord;
		
		// update the tree node from the item stored in it
		if(item != null) {
			// An item for which isCommentsSet is false has its node removed.
			if(!item.isCommentsSet()) {
				// remove the node
				SwingUtilities.invokeLater(new RemoveNodeTask(this, node));
			} else {
				if(record != null) {
					// detect changes between the item and its record
					if(item.getQuantityOverrideId() != record.getPosition() ||
							!item.getQuantityOverride().equals(record.getStoreName())) {
						// The record is stale when its position or store name differs from the
						// item's override id or text; for example, override id 2 against position
						// 1. The work is deferred with invokeLater, so the node changes after this
						// event's handling returns.
						SwingUtilities.invokeLater(new UpdateNodeTask(this, node, item));
					}					
				} else {
					// item has an override but is not wrapped in a record yet
					if(!item.getQuantityOverride().equals("") &&
							item.getQuantityOverrideId() != -1) {
						// Wrapping needs both a non-empty override text and an override id other
						// than -1.
						SwingUtilities.invokeLater(new SetNodeTask(this, node, item));
					}
				}
			}
		}
	}

	public void treeNodesInserted(TreeModelEvent arg0) {
		
	}
	public void treeNodesRemoved(TreeModelEvent arg0) {}
	public void treeStructureChanged(TreeModelEvent arg0) {}
}
