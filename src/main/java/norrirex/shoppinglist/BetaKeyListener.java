/*
 * Menu listener that forwards a click to the owning HelpMenu, which opens a RegistrationDialog3
 * over the main frame.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BetaKeyListener implements ActionListener {

   final HelpMenu owner;

   BetaKeyListener(HelpMenu owner) {
        this.owner = owner;
      }

  public void actionPerformed(ActionEvent e) {
    owner.showBetaKeyDialog();
  }
}
