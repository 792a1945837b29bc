/*
 * Sync step that passes its stored key to the SyncManager's setReplyResult and returns that
 * result.
 */
package norrirex.shoppinglist;

public class KeyAction extends SyncStep
{
	String key;
	public KeyAction(String key)
	{
		super();
		this.key = key;
	}
	public ActionResult execute(SyncManager sm)
	{
		return sm.setReplyResult(key);		
	}
}
