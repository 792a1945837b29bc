/*
 * Menu listener that asks the owning help menu's main window to show itself through
 * showMainWindow.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutListener implements ActionListener {

   final HelpMenu owner;

   AboutListener(HelpMenu owner) {
        this.owner = owner;
      }

   public void actionPerformed(ActionEvent e) {
    owner.window.showMainWindow();
  }
}
