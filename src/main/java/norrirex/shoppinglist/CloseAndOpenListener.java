/*
 * Closes the account setup dialog first and then opens a fresh login dialog in its place.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseAndOpenListener implements ActionListener{

    final AccountSetupDialog dialog;

    CloseAndOpenListener(AccountSetupDialog aThis){
        this.dialog=aThis;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        dialog.dispose();
        new LoginDialog();
    }

}
