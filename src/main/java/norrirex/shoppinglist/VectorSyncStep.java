/*
 * Hands its stored vector to the sync manager as reply data and returns that call's result.
 */
package norrirex.shoppinglist;

import java.util.Vector;

public class VectorSyncStep extends SyncStep {
	Vector	items;

	public VectorSyncStep(Vector items) {
		this.items = items;
	}

	public ActionResult execute(SyncManager context) {
		return context.setReplyData(items);
	}

}
