/*
 * Sync step that passes its stored items and text to the SyncManager's syncBack and returns that
 * result.
 */
package norrirex.shoppinglist;

import java.util.Vector;

public class ItemsTextAction extends SyncStep
{
	String text;
	Vector items;
	public ItemsTextAction(Vector items, String text)
	{
		super();
		this.items = items;
		this.text = text;
	}
	
	public ActionResult execute(SyncManager sm)
	{
		return sm.syncBack(items, text);		
	}
}
