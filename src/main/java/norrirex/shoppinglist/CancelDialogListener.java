/*
 * Button listener that disposes the account dialog it was built with and ignores the event's
 * details; it reads and sends no input.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelDialogListener implements ActionListener {
    final CreateAccountDialog dialog;

    CancelDialogListener(CreateAccountDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	dialog.dispose();
    }
}
