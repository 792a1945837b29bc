/*
 * Sync step that passes its stored name to the SyncManager's unsynchronizeRecord and returns that
 * result.
 */
package norrirex.shoppinglist;

public class NameAction extends SyncStep 
{
	String name;
	public NameAction(String name)
	{
		super();
		this.name = name;
	}
	public ActionResult execute(SyncManager sm)
	{
		return sm.unsynchronizeRecord(name);		
	}
}
