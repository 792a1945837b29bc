/*
 * Sync step that passes its stored item vector to the SyncManager's syncRecordList and returns
 * that result.
 */
package norrirex.shoppinglist;

import java.util.Vector;

public class ItemsCommitAction extends SyncStep
{
	Vector items;
	public ItemsCommitAction(Vector items)
	{
		super();
		this.items = items;
	}
	
	public ActionResult execute(SyncManager sm)
	{
		return sm.syncRecordList(items);
	}
}
