/*
 * Button listener that marks the registration dialog as cancelled and closes it.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog with the cancel result
 */
public class CancelListener implements ActionListener{
	final RegistrationDialog2 dialog;
	protected CancelListener(RegistrationDialog2 dialog){
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
			// The result is set before dispose so that code reading it after the dialog closes
			// sees 2.
			dialog.result = 2;
			dialog.dispose();
	}

}
