/*
 * OK handler for the ConfirmSyncStep dialog that marks the step confirmed, closes the dialog, then
 * runs the step's options in order against the sync context.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JDialog;

class ConfirmOkListener implements ActionListener {
	final JDialog	dialog;
	final SyncManager	context;
	final ConfirmSyncStep	owner;

	ConfirmOkListener(ConfirmSyncStep owner, JDialog dialog, SyncManager context) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		owner.confirmed = true; // OK was selected
		dialog.dispose();
		// run the options until one fails
		Iterator steps = owner.options.iterator();
		boolean failure = false;
		// Stops after the first option whose result is a failure, and owner.result keeps the last
		// result run; with no options it stays the ActionResult(0) that execute set.
		while (steps.hasNext() && !failure) {
			SyncOption option = (SyncOption) steps.next();
			owner.result = option.execute(context);
			failure = owner.result.isFailure();
		}
	}
}
