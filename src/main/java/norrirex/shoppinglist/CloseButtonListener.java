/*
 * Listener for the dialog's close toolbar button; disposing the owner closes the dialog and puts
 * back the saved font preferences.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {

	final CookingDialog owner;
		
	CloseButtonListener(CookingDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.dispose();
	}

}
