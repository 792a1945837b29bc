package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the OK button of the item edit dialog.
 * Sets the confirmation state to true before closing.
 */

class OkAction implements ActionListener {
	OkAction(ItemEditDialog dialog) {
		this.dialog = dialog;
	}

	final ItemEditDialog dialog;

	@Override
	public void actionPerformed(ActionEvent ev) {
		// The flag is set before dispose so code reading it after the dialog closes sees the
		// confirmation.
		dialog.confirmed= true;
		dialog.dispose();
	}

}
