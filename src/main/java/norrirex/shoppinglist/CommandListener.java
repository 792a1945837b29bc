/*
 * Passes the action command string of each event to the owning panel's exportToFile method as its
 * only argument.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {

    final ShoppingListPanel owner;

	CommandListener( ShoppingListPanel owner ) {
        this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.exportToFile(e.getActionCommand());
	}

}
