/*
 * Disposes the account setup dialog when its cancel button fires and does nothing else.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissListener2 implements ActionListener {
		final AccountSetupDialog dialog;

		DismissListener2(AccountSetupDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dialog.dispose();

		}

}
