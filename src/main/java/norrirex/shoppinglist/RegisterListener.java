package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

// checks the name and licence number typed in the registration dialog
class RegisterListener implements ActionListener {
	final RegistrationDialog2 dialog;

	RegisterListener(RegistrationDialog2 dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		Checksum checker = ShoppingList.getChecksum();
		checker.verify(dialog.getRegistrationNumber().trim(), dialog.getName().trim(), true);
		if (checker.getStatus() == 1) {
			dialog.result = 1;
			dialog.dispose();
		} else {
			JOptionPane.showMessageDialog(dialog, Messages.getMessage("invalidRegistrationNumberMss"));
		}
	}
}
