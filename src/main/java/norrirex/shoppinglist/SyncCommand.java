package norrirex.shoppinglist;

/**
 * Sync reply that runs its chain of steps unless it reports a failure.
 */
public class SyncCommand extends ActionResult {
	SyncStepChain	steps = null;

	public SyncCommand(String command, int code, String message) {
		super(command, code, message);
	}

	public void setSteps(SyncStepChain steps) {
		this.steps = steps;
	}

	public ActionResult run(SyncManager context) {
		// A failed reply is logged and returned unchanged, so its steps never run.
		if (isFailure()) {
			System.out.println("syncReply error: " + getCode() + " " + getErrorCode() + " " + getMessage());
			return this;
		}
		// If setSteps was never called, the resulting exception also becomes an error result.
		try {
			return steps.execute(context);
		} catch (Exception e) {
			e.printStackTrace();
			return SyncManager.errorResult(e);
		}
	}
}
