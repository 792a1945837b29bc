package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Escape key action that closes the account setup dialog.
 */
class CancelSetUpAction extends AbstractAction {
		final AccountSetupDialog dialog;

		/**
		 * The dialog is fixed at construction and is the only one this action closes.
		 */
		CancelSetUpAction(AccountSetupDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dialog.dispose();

		}
	}
