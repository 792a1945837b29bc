package norrirex.shoppinglist;

/* Synchronization step that returns the sync manager's callback result
 */
public class ReadSyncStep extends SyncStep {

	public ActionResult execute(SyncManager context) {
		// The callback's result becomes this step's result, so a failure stops the chain.
		return context.callback();
	}
}
