/*
 * One unit of a sync run, executed in order by SyncStepChain.
 */
package norrirex.shoppinglist;

public abstract class SyncStep {
	public abstract ActionResult execute(SyncManager context);

}
