/*
 * Updates the owning sync dialog's status message whenever its control fires an action.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener {
	final SyncDialog	owner;

	ReloadActionListener(SyncDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		owner.updateStatusMessage();
	}
}
