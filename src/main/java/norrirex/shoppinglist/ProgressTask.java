package norrirex.shoppinglist;

/**
	A task whose progress is polled by a progress dialog while it runs.
*/
public interface
ProgressTask
extends Runnable
{
	public int
	getCurrentStep();

	public int
	getStepCount();

	public String
	getCurrentText();

	public void
	cancel();

	public boolean
	isCancelled();

	/**
	 * Method called by progress dialog to know if task aborted due to exception.
	 */
	public boolean
	hasFailed();

	/**
	 * Once task completed, retrieve exception responsible for stop.
	 */
	public Exception
	getError();
}
