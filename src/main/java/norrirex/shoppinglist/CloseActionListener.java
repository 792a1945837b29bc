/*
 * On a button action, disposes the sync dialog first and then calls its syncTemplateRecord.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
	final SyncDialog	owner;

	CloseActionListener(SyncDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		owner.dispose();
		owner.syncTemplateRecord();
	}
}
