/*
 * Action listener that calls the static BuyNowAction.openBuyNowPage each time it fires; the
 * event's contents play no part.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShoppingListListener2 implements ActionListener {
    final ShoppingListPanel owner;

    ShoppingListListener2( ShoppingListPanel owner ) {
        this.owner = owner;
    }

	public void actionPerformed(ActionEvent evt) {
		BuyNowAction.openBuyNowPage();
	}

}
