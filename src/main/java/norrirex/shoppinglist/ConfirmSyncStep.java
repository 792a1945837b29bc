/*
 * Builds a modal dialog with one row per option component and an OK and Cancel button pair,
 * centers it on the application window and waits until it closes. The button listeners write back
 * into confirmed and result, which execute resets just before showing the dialog. The synchronized
 * modifier keeps two callers on the same instance from sharing those fields at the same time.
 */
package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Collects user confirmation for synchronization request.
 * Displays a dialog with the given confirmation options and, if OK is
 * selected, runs the options.
 */
public class ConfirmSyncStep extends SyncStep {
	Vector	options;
	boolean	confirmed;
	ActionResult	result;

	public ConfirmSyncStep(Vector options) {
		this.options = options;
	}

	public synchronized ActionResult execute(SyncManager context) {
		GridBagPanel panel = new GridBagPanel();
		panel.setOpaque(false);

		int idx = 0;
		Enumeration elements = options.elements();
		while (elements.hasMoreElements()) {
			SyncOption option = (SyncOption) (elements.nextElement());
			// Options stack down column 0, one row each, so idx ends as the row for the button
			// panel.
			panel.addWithMargins(option.getComponent(), 0, idx++, 1, 1, 10, 10, 1, 0, 1);
		}
		GridBagPanel buttonPanel = new GridBagPanel();
		buttonPanel.setOpaque(false);
		JButton button = new JButton(Messages.getMessage("OKButton")); //$NON-NLS-1$
		button.setOpaque(false);
		buttonPanel.addWithMargins(button, 0, 0, 1, 1, 5, 5, 1.0, 1.0, 0);
		JButton cancelButton = new JButton(Messages.getMessage("cancelButton")); //$NON-NLS-1$
		cancelButton.setOpaque(false);
		buttonPanel.addWithMargins(cancelButton, 1, 0, 1, 1, 5, 5, 1.0, 1.0, 0);
		panel.addWithMargins(buttonPanel, 0, idx++, 1, 1, 5, 5, 1.0, 1.0, 1);
		JDialog dialog = new JDialog((JFrame) null, true);
		dialog.getContentPane().add(panel);
		button.addActionListener(new ConfirmOkListener(this, dialog, context));
		cancelButton.addActionListener(new ConfirmCancelListener(this, dialog));
		// Reset before showing, so closing the dialog without OK leaves confirmed false and
		// execute returns ActionResult(-2).
		confirmed = false;
		result = new ActionResult(0);
		dialog.pack();
		// Pads the packed preferred size by 30 pixels in each direction.
		dialog.setSize(panel.getPreferredSize().width + 30, panel.getPreferredSize().height + 30);
		java.awt.Point loc = ShoppingList.getWindowCenter();
		// Subtracts half the dialog size so the dialog's center lands on the window center point.
		dialog.setLocation(loc.x - dialog.getWidth()/2, loc.y - dialog.getHeight()/2);
		dialog.show();
		//
		// the options' result only counts if OK was selected.
		if (confirmed)
			return result;
		else
			return new ActionResult(-2);
	}

}
