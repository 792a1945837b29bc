/*
 * Runs its SyncStep elements in order and returns the first failing result, or else the last one;
 * an empty chain returns ActionResult(0).
 */
package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

public class SyncStepChain extends Vector {

	public ActionResult execute(SyncManager context) {
		ActionResult result = new ActionResult(0);
		Enumeration steps = elements();
		while (steps.hasMoreElements()) {
			SyncStep step = (SyncStep) (steps.nextElement());
			result = step.execute(context);
			if (result.isFailure()) return result;
		}
		return result;
	}
}
