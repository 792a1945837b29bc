/*
 * Swing action that closes the login dialog passed to its constructor by disposing it each time
 * the action is performed.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Listener for close button click
class CloseAction4 extends AbstractAction {
  final LoginDialog dialog;
  CloseAction4(LoginDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed (ActionEvent e) {
    dialog.dispose();
  }
}
