/*
 * Forwards a button action to the RegistrationDialog by calling its onSkipRegistration method and
 * does nothing else.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissListener implements ActionListener {

	final RegistrationDialog owner;
	
	DismissListener(RegistrationDialog owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		 owner.onSkipRegistration();
	}

	
}
