/*
 * Turns record tracing on through SyncRecord.toggleTracing(true), and uses neither the event nor
 * the owner.
 */
package norrirex.shoppinglist;

import javax.swing.AbstractAction;

class SyncAllAction extends AbstractAction {

	final SupermarketEditorPanel	owner;

	SyncAllAction(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		SyncRecord.toggleTracing(true);
	}
}
