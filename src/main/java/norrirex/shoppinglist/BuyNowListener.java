/*
 * Purchase button listener that opens the purchase page through the shared BuyNowAction helper.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BuyNowListener implements ActionListener {
	final BrowserPanel outer;

	BuyNowListener(BrowserPanel panel) {
		this.outer = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BuyNowAction.openBuyNowPage();
	}
}
