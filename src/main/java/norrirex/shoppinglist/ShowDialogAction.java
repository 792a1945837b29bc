/*
 * Sync step that shows its text item in a modal dialog with an OK button, centred on the main
 * window. execute blocks until the dialog closes and then reports success.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class ShowDialogAction extends SyncStep
{
	DialogTextItem panel;
	
	public ShowDialogAction(String text)
	{
		super();
		panel = new DialogTextItem(text);
	}

	/**
	 * @see norrirex.shoppinglist.SyncStep#execute(SyncManager)
	 */
	public ActionResult execute(SyncManager sm)
	{
		GridBagPanel gbcPanel = new GridBagPanel();
		gbcPanel.setOpaque(false);
		// y grows with each row, so the text sits above the button row.
		int y = 0;
		gbcPanel.addWithMargins(panel.getComponent(), 0, y++, 1, 1, 10, 10, 1.0, 0, GridBagConstraints.BOTH);
		
		GridBagPanel btnPanel = new GridBagPanel();
		btnPanel.setOpaque(false);
		JButton okButton = new JButton(Messages.getMessage("OKButton"));
		okButton.setOpaque(false);
		
		btnPanel.addWithMargins(okButton, 0, 0, 1, 1, 5, 5, 1.0, 1.0, GridBagConstraints.NONE);
		gbcPanel.addWithMargins(btnPanel, 0, y++, 1, 1, 5, 5, 1.0, 1.0, GridBagConstraints.BOTH);
		
		// Modal with no owner frame, so show() below blocks execute until the OK listener disposes
		// the dialog or it is otherwise closed.
		JDialog dialog = new JDialog((JFrame) null, true);
		dialog.getContentPane().add(gbcPanel);
		okButton.addActionListener(new DisposeOnClick(this, dialog));
		
		Point windowCenter = ShoppingList.getWindowCenter();
		dialog.pack();
		// After pack, the size is the content's preferred size plus 30 pixels each way. The
		// location below uses this final size, so the dialog's centre lands on the window centre.
		dialog.setSize(gbcPanel.getPreferredSize().width + 30, gbcPanel.getPreferredSize().height + 30);
		dialog.setLocation(
			(int) windowCenter.getX() - dialog.getWidth() / 2,
			(int) windowCenter.getY() - dialog.getHeight() / 2);
		dialog.show();
				
		// Always success (code 0), whichever way the dialog was closed.
		return new ActionResult(0);
	}
}
