/*
 * Routes a menu click to the owning HelpMenu's showHelpWindow, which creates the shared tip frame
 * on first use and then shows it.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisplayTipListener implements ActionListener {

   final HelpMenu owner;

   DisplayTipListener(HelpMenu owner) {
        this.owner = owner;
      }

   public void actionPerformed(ActionEvent e) {
    owner.showHelpWindow();
  }
}
