/*
 * Supplies a row component for ConfirmSyncStep's dialog, and runs only when OK is chosen.
 */
package norrirex.shoppinglist;

import javax.swing.JComponent;

public abstract class SyncOption {
	public abstract ActionResult execute(SyncManager context);
	public abstract JComponent getComponent();
}
