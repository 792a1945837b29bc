package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the OK button in the registratin dialog.
 */
class OkListener2 implements ActionListener
{
	final RegistrationDialog3 dialog;

	OkListener2(RegistrationDialog3 dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Validate the form then accept the entered data by calling the dialog's accept() method.
	 *
	 * @param event The action event received.
	 */
	public void actionPerformed(
		ActionEvent event)
	{
		String errorMessage = dialog.validateInput();

		// An empty message means the input is valid; any other text is shown and accept() is not
		// called.
		if(errorMessage.equals(""))
			dialog.accept();
		else
			AppUtils.showMessage(errorMessage);
	}
}
