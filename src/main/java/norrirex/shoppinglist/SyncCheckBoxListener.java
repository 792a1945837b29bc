/*
 * Reads a row index from the action command and, when that row holds a record, asks the dialog to
 * change the record's option to the checkbox state.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionListener;

class SyncCheckBoxListener implements ActionListener {
	final SyncDialog	owner;

	SyncCheckBoxListener(SyncDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		int idx = Integer.parseInt(event.getActionCommand());
		if (owner.records[idx] != null) {
			if (owner.changeRecordOption(owner.records[idx].getRecordId(), owner.publicChecks[idx].isSelected()))
				owner.records[idx].setSynced(owner.publicChecks[idx].isSelected());
			else {
				owner.publicChecks[idx].setSelected(owner.records[idx].isSynced());
			}
		}
	}
}
