/*
 * Swing action that closes a registration dialog by disposing it; the dialog binds it to the
 * Escape key.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelRegisterAction extends AbstractAction {

    final RegistrationDialog2 dialog;

    CancelRegisterAction(RegistrationDialog2 dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
