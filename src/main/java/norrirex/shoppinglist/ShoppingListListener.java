/*
 * Action listener that runs the owning panel's search each time it fires; the event's contents
 * play no part.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShoppingListListener implements ActionListener {
    final ShoppingListPanel owner;

    ShoppingListListener( ShoppingListPanel owner ) {
        this.owner = owner;
    }

	public void actionPerformed(ActionEvent evt) {
		owner.search();
	}

}
