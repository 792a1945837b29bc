/*
 * Base for reply handlers that turn a reply value into an ActionResult through a SyncManager.
 */
package norrirex.shoppinglist;

public abstract class ActionCommand 
{
	public abstract ActionResult execute(SyncManager sm, String value);
}
