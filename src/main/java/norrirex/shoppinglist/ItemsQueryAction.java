/*
 * Sync step that passes its stored item vector to the SyncManager's syncRecords and returns that
 * result.
 */
package norrirex.shoppinglist;

import java.util.Vector;

public class ItemsQueryAction extends SyncStep
{
	Vector items;
	public ItemsQueryAction(Vector items)
	{
		super();
		this.items = items;
	}
	
	public ActionResult execute(SyncManager sm)
	{
		return sm.syncRecords(items);		
	}
}
