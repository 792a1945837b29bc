/*
 * Cancel handler for the ConfirmSyncStep dialog.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionListener;

import javax.swing.JDialog;

class ConfirmCancelListener implements ActionListener {
	final JDialog	dialog;
	final ConfirmSyncStep	owner;

	ConfirmCancelListener(ConfirmSyncStep owner, JDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		// Only closes the dialog, so the step's confirmed flag stays false and its execute returns
		// ActionResult(-2).
		dialog.dispose(); // just cancel the dialog.
	}
}
