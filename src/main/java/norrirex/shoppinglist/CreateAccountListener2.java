package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the setup dialog and opens the account creation dialog.*/
class CreateAccountListener2 implements ActionListener {
		final AccountSetupDialog dialog;

		CreateAccountListener2(AccountSetupDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * Disposes the setup dialog before opening the creation dialog, so the two are never on
		 * screen together.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			dialog.dispose();
			// No reference to the new dialog is kept here.
			new CreateAccountDialog();
		}

}
