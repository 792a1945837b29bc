/*
 * Switches one dialog row between synced and unsynced, taking the row index from the action
 * command. A row that holds a record is unsynced, and an empty row gets a new record for its
 * chosen cookbook and public checkbox. The button text, tooltip, checkbox, cookbook view and
 * status change only when the dialog reports success.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionListener;

class SyncToggleListener implements ActionListener {
	final SyncDialog	owner;

	SyncToggleListener(SyncDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		int idx = Integer.parseInt(event.getActionCommand());
		if (owner.records[idx] != null) {
			if (owner.unsyncRecord(owner.records[idx])) {
				owner.syncButtons[idx].setText(Messages.getMessage("synchronizeButtonText")); //$NON-NLS-1$
				owner.syncButtons[idx].setToolTipText(Messages.getMessage("synchronizeButtonTip")); //$NON-NLS-1$
				// Clearing the slot marks the row empty, so the next press syncs it again.
				owner.records[idx] = null;
				owner.publicChecks[idx].setSelected(false);
				owner.cookbookViews[idx].setSynchronized(false);
				owner.updateStatusMessage();
			}
		} else {
			owner.records[idx] = owner.syncRecord(owner.cookbookViews[idx].getSelectedCookbook(),
					owner.publicChecks[idx].isSelected());
			// A null record means syncRecord did not create one, so the row stays as it was.
			if (owner.records[idx] != null) {
				owner.syncButtons[idx].setText(Messages.getMessage("unsynchronizeButtonText")); //$NON-NLS-1$
				owner.syncButtons[idx].setToolTipText(Messages.getMessage("unsynchronizeButtonTip")); //$NON-NLS-1$
				owner.cookbookViews[idx].setSynchronized(true);
				owner.updateStatusMessage();
			}
		}
	}
}
