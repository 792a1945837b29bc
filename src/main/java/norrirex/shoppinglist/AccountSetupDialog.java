/*
 * Builds and shows a modal dialog offering up to four buttons: create an account now, use an
 * existing account, continue without one, or cancel. The constructor maps Escape to a close
 * action, lays out the content, packs, centres the dialog on the application window and shows it,
 * so the constructor returns only after a button listener or Escape disposes the dialog. The two
 * constructor flags decide whether the explanatory text and the no-account button appear.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.security.SecureRandom;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.KeyStroke;

/**
 * Modal dialog offering to create an account now, use an existing one, go on without one, or cancel.
 */

public class AccountSetupDialog extends JDialog {
		boolean showNoAccountOption;
		boolean barcodeMode;

		public AccountSetupDialog(boolean showNoAccountOptions, boolean barcodeMode) {
			// The owner is a new JFrame, and the third argument makes the dialog modal.
			super(new JFrame(), Messages.getMessage("setUpAccountTitle"), true);
			KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeStroke, "cancelSetUp");
			((JComponent)getContentPane()).getActionMap().put("cancelSetUp", new CancelSetUpAction(this));
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			// Both flags must be set before buildContent runs, because it reads them to choose the
			// text and buttons.
			showNoAccountOption = showNoAccountOptions;
			this.barcodeMode = barcodeMode;
			buildContent();
			// Packing must come before centring so that getSize returns the laid-out size; for
			// example, a centre of (800, 500) and a 400x200 dialog give a location of (600, 400).
			pack();
			Point center = ShoppingList.getWindowCenter();
			setLocation(center.x - getSize().width / 2,
					center.y - getSize().height / 2);
			show();
		}

		private void buildContent() {
			GridBagPanel contentPanel = new GridBagPanel();
			// The text appears if either flag is set, and the barcode message is chosen over the
			// plain one.
			if (showNoAccountOption || barcodeMode) {
				JTextArea text;
				if (barcodeMode)
					text = new SizedTextArea(Messages.getMessage("setUpAccountBarcodeMss"), 400, true);
				else
					text = new SizedTextArea(Messages.getMessage("setUpAccountMss"), 400, true);
				text.setOpaque(false);
				// The area is packed inside a window first; adding it to contentPanel below moves
				// it out of that window again, since a Swing component has only one parent.
				JWindow textWindow = new JWindow();
				textWindow.getContentPane().add(text);
				textWindow.pack();
				textWindow.setSize(textWindow.getSize().width, 500);
				// The text spans all four button columns in row 0 and takes all the spare space.
				contentPanel.addWithMargins(text, 0, 0, 4, 1, 5, 5, 1.d, 1.d, GridBagConstraints.BOTH);
			}
			JButton createNowButton = new JButton(Messages.getMessage("createAccountNowButton"));
			createNowButton.addActionListener(new CreateAccountListener2(this));
			JButton accountExistsButton = new JButton(Messages.getMessage("accountExistsButton"));
			accountExistsButton.addActionListener(new CloseAndOpenListener(this));
			JButton notNowButton = new JButton(Messages.getMessage("noAccountButton"));
			notNowButton.addActionListener(new CreateAccountListener(this));
			JButton dismissButton = new JButton(Messages.getMessage("cancelButton"));
			dismissButton.addActionListener(new DismissListener2(this));
			// The buttons sit in row 1 at columns 0 to 3, so hiding the no-account button leaves
			// column 2 empty rather than shifting the cancel button.
			contentPanel.addWithMargins(createNowButton, 0, 1, 1, 1, 5, 5, 0.d, 0.d, GridBagConstraints.NONE);
			contentPanel.addWithMargins(accountExistsButton, 1, 1, 1, 1, 5, 5, 0.d, 0.d, GridBagConstraints.NONE);
			if (showNoAccountOption)
				contentPanel.addWithMargins(notNowButton, 2, 1, 1, 1, 5, 5, 0.d, 0.d, GridBagConstraints.NONE);
			contentPanel.addWithMargins(dismissButton, 3, 1, 1, 1, 5, 5, 0.d, 0.d, GridBagConstraints.NONE);
			getContentPane().add(contentPanel);
			// Pressing Enter in the dialog fires the create-now button.
			getRootPane().setDefaultButton(createNowButton);
		}

		/** Returns a random code of 8 uppercase letters. */
		protected String generateRandomCode() {
			SecureRandom random = new SecureRandom();
			StringBuffer code = new StringBuffer("");
			for (int i=0; i < 8; i++) {
				// Each character is 65 plus a value from 0 to 25, which spans 'A' to 'Z', so there
				// are 26^8 possible codes.
				code.append((char) (random.nextInt(26) + 65));
			}
			return code.toString();
		}

}
