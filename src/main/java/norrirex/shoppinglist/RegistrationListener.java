/*
 * Menu listener that opens the registration dialog through the owning HelpMenu, which rebuilds its
 * items when the dialog returns 1.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegistrationListener implements ActionListener {

   final HelpMenu owner;

   RegistrationListener(HelpMenu owner) {
        this.owner = owner;
      }

  public void actionPerformed(ActionEvent e) {
    owner.showRegistrationDialog();
  }
}
