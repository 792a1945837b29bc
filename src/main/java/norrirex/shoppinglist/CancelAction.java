/*
 * Swing action that closes a registration dialog; the dialog binds it to the Escape key.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
	final RegistrationDialog dialog;
	
	CancelAction(RegistrationDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Only disposes the window, so the dialog's result field keeps whatever value it already
		// held.
		dialog.dispose();
	}
}
