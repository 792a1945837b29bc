package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bound to ESC in TipFrame's content pane; hides the tip frame without disposing it.
 */
class HideTipAction extends AbstractAction
{
	final TipFrame tipFrame;

	HideTipAction(TipFrame tipFrame)
	{
		super();

		this.tipFrame = tipFrame;
	}

	/**
	 * Hide the tip dialog when ESC is pressed.
	 *
	 * @param event The action event received.
	 */
	public void actionPerformed(ActionEvent event)
	{
		tipFrame.hide();
	}
}
