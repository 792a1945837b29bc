package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that closes the item edit dialog.
 */

class CloseAction extends AbstractAction {
	CloseAction(ItemEditDialog dialog) {
		super();
		this.dialog = dialog;
	}

	final ItemEditDialog dialog;

	@Override
	public void actionPerformed(ActionEvent ev) {
		dialog.dispose();
	}

}
