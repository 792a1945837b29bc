/*
 * Hands the reply text to the SyncManager as a parameter for the stored procedure name and returns
 * the SyncManager's result unchanged.
 */
package norrirex.shoppinglist;

public class CallCommand extends ActionCommand
{
	String procedureName;
	public CallCommand(String procedureName)
	{
		super();
		this.procedureName = procedureName;
	}
	
	public ActionResult execute(SyncManager sm, String replyText)
	{
		return sm.addParameter(procedureName, replyText);
	}
	
}
