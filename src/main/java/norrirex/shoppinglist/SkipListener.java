package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the skip button in the registration dialog.
 */
class SkipListener implements ActionListener
{
	final RegistrationDialog3 dialog;

	SkipListener(RegistrationDialog3 dialog)
	{
		this.dialog = dialog;
	}
	/**
	 * Close the dialog box without error and close the dialog using the skip() method.
	 *
	 * @param event The action event received.
	 */
	public void actionPerformed(
		ActionEvent event)
	{
		// Unlike CancelRegisterAction2, which only disposes the dialog, this leaves closing the
		// dialog to skip().
		dialog.skip();
	}
}
