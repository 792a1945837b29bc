/*
 * Listener that opens the buy-now page through the static BuyNowAction.openBuyNowPage; the stored
 * owner is not consulted.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExternalActionListener implements ActionListener {
		ExternalActionListener(SupermarketEditorPanel owner) {
this.owner=owner;
	}
	public void actionPerformed(ActionEvent ev) {
			BuyNowAction.openBuyNowPage();
	}
	final SupermarketEditorPanel owner;
	}
