/*
 * Checks the registration dialog when OK is pressed: an empty message from validateInput lets onOk
 * run, and any other message is shown in a popup.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OkListener implements ActionListener {
    final RegistrationDialog dialog;

    OkListener(RegistrationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String error = dialog.validateInput();
        if (error.equals("")) {
            dialog.onOk();
        } else {
            JOptionPane.showMessageDialog(dialog, error);
        }
    }
}
