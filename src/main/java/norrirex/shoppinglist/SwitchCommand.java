/*
 * Runs one of two step chains, picked by an exact match of the reply text against two choice
 * strings, and returns that chain's result. A reply that matches neither choice gives a failure
 * result.
 */
package norrirex.shoppinglist;

public class SwitchCommand extends ActionCommand 
{
	public String firstChoice;
	public String secondChoice;
	public SyncStepChain firstAction;
	public SyncStepChain secondAction;
	
	public SwitchCommand(String firstChoice, SyncStepChain firstAction, String secondChoice, SyncStepChain secondAction)
	{
		super();
		this.firstChoice = firstChoice;
		this.secondChoice = secondChoice;
		this.firstAction = firstAction;
		this.secondAction = secondAction;
	}

	public ActionResult execute(SyncManager sm, String replyText)
	{
		ActionResult results = null;
		// The match is case-sensitive and tries firstChoice first, so equal choices always run
		// firstAction. A null reply matches neither choice.
		if(firstChoice.equals(replyText))
			results = firstAction.execute(sm);
		else if(secondChoice.equals(replyText))
			results = secondAction.execute(sm);
		else
		{
			new Exception("Unknown switch choice " + replyText).printStackTrace();
			// Code -1 makes isFailure true. The message joins the localized error text with the
			// unmatched reply.
			results = new ActionResult(-1, Messages.getMessage("internalErrorSynchronizingMss") + "Unknown switch choice " + replyText);
		}
		
		return results;
	}
}
