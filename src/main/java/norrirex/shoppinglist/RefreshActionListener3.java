/*
 * Asks the owning sync dialog to update its status message each time its control fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionListener;

class RefreshActionListener3 implements ActionListener {
	final SyncDialog	owner;

	RefreshActionListener3(SyncDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		owner.updateStatusMessage();
	}
}
