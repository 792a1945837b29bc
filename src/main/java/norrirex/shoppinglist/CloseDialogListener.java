/*
 * Disposes the dialog it was built with whenever its action fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Listener disposing the given dialog.
 */
class CloseDialogListener implements ActionListener {
    final JDialog dialog;
    final MenuPanel owner;
    CloseDialogListener(MenuPanel owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    /**
     * Variant without a panel: owner stays null, so any code that reads owner must allow for that.
     */
    CloseDialogListener(JDialog dialog) {
        this.owner = null;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }

}
