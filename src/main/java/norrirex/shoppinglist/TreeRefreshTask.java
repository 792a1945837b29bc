/*
 * Deferred task that feeds a structure-change event to an EditableTree's wrapped model, which
 * rebuilds all its nodes.
 */
package norrirex.shoppinglist;

import javax.swing.event.TreeModelEvent;

class TreeRefreshTask implements Runnable
	{
		final EditableTree owner;
		TreeRefreshTask(EditableTree owner)
		{
			this.owner=owner;
		}
		
		public void run()
		{
			owner.model.treeStructureChanged(new TreeModelEvent(this,
					owner.getPathForRow(0)));	
		}
	}
