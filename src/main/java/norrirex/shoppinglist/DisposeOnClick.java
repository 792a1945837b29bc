/*
 * Button listener that disposes its dialog on click, which closes the modal dialog opened by
 * ShowDialogAction and lets its blocking show() call return.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DisposeOnClick implements ActionListener
{
	final ShowDialogAction owner;
	final JDialog dialog;
	
	DisposeOnClick(ShowDialogAction owner, JDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		dialog.dispose();
	}
}
