/*
 * Menu listener whose click handler calls the static BuyNowAction.openBuyNowPage and needs no
 * state from the event.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BuyNowListener3 implements ActionListener {

   final HelpMenu owner;

   BuyNowListener3(HelpMenu owner) {
        this.owner = owner;
      }

    public void actionPerformed(ActionEvent e) {
      BuyNowAction.openBuyNowPage();
    }
  }
