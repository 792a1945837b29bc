/*
 * Action listener that closes the login dialog given at construction by disposing it whenever the
 * component it listens to fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Listener for close button click
class CloseListener2 implements ActionListener {
  final LoginDialog dialog;
  CloseListener2(LoginDialog dialog) {
    this.dialog = dialog;
  }
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
  }
