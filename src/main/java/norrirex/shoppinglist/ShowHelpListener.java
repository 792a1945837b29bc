/*
 * Listener that opens the buy-now page each time it fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowHelpListener implements ActionListener {
    final CookbookPanel panel;

     ShowHelpListener(CookbookPanel cookbookPanel) {

        panel = cookbookPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        BuyNowAction.openBuyNowPage();
    }
}
