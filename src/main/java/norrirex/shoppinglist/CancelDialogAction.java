/*
 * Closes the account dialog when its bound key action fires: actionPerformed disposes the dialog
 * it was built with and ignores the event's details.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelDialogAction extends AbstractAction {
    final CreateAccountDialog dialog;

    CancelDialogAction(CreateAccountDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	dialog.dispose();
    }
}
