/*
 * Action listener that, when fired, calls the registration dialog's cancelDialog and returns.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ConfirmListener2 implements ActionListener{
	final RegistrationDialog2 dialog;
	
	protected ConfirmListener2(RegistrationDialog2 dialog){
		this.dialog = dialog;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
			dialog.cancelDialog();
			return;
	}
}
