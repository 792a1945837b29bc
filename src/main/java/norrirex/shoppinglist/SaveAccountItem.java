package norrirex.shoppinglist;

/**
 * Sync reply step that keeps the sync account the server created or confirmed.
 */
public class SaveAccountItem extends SyncStep
{
	String syncId;
	String password;
	String compId;

	public SaveAccountItem(String syncId, String password, String compId)
	{
		this.syncId = syncId;
		this.password = password;
		this.compId = compId;
	}

	public ActionResult execute(SyncManager sm)
	{
		sm.saveAccount(syncId, password, compId);
		return new ActionResult(0);
	}
}
