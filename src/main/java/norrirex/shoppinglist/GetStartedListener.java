/*
 * Menu listener that opens introduction.html directly through the owning HelpMenu's showPage,
 * skipping the tab-based page choice.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetStartedListener implements ActionListener {

   final HelpMenu owner;

   GetStartedListener(HelpMenu owner) {
        this.owner = owner;
      }

   public void actionPerformed(ActionEvent e) {
    owner.showPage("introduction.html");
  }
}
