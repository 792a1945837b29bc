/*
 * Turns action tracing on through SyncManager.toggleActionTracing(true), using neither owner nor
 * event.
 */
package norrirex.shoppinglist;

import javax.swing.AbstractAction;

class SyncToggleAction extends AbstractAction {
	final SupermarketEditorPanel	owner;

	SyncToggleAction(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		SyncManager.toggleActionTracing(true);
	}
}
