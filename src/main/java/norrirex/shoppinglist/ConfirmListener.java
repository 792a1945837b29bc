/*
 * Forwards a button action to the RegistrationDialog by calling its onCancel method and does
 * nothing else.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener implements ActionListener {

	final RegistrationDialog owner;
	
	ConfirmListener(RegistrationDialog owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		 owner.onCancel();
	}

	
}
