/*
 * Menu listener that opens the online registration dialog through the owning HelpMenu, passing
 * false for canRetry.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnlineRegistrationListener implements ActionListener {

   final HelpMenu owner;

   OnlineRegistrationListener(HelpMenu owner) {
        this.owner = owner;
      }

  public void actionPerformed(ActionEvent e) {
    owner.showOnlineRegistration(false);
  }
}
