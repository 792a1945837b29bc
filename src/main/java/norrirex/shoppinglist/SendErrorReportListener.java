/*
 * Menu listener that opens the error-report form through the owning HelpMenu, which pre-fills it
 * from saved preferences.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendErrorReportListener implements ActionListener {

   final HelpMenu owner;

   SendErrorReportListener(HelpMenu owner) {
        this.owner = owner;
      }

   public void actionPerformed(ActionEvent e) {
    owner.sendErrorReport();
  }
}
