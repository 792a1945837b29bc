package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that cancels the registration by disposing the given dialog without validating its input.
 */
class CancelRegisterAction2 extends AbstractAction
{
	final RegistrationDialog3 dialog;

	CancelRegisterAction2(RegistrationDialog3 dialog)
	{
		super();

		this.dialog = dialog;
	}

	/**
	 * Cancel the registration by closing the dialog.
	 *
	 * @param event The action event received.
	 */
	public void actionPerformed(ActionEvent event)
	{
		dialog.dispose();
	}
}
