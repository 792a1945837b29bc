/*
 * Modal account form asking for name (unregistered users only), username, email, password and a
 * mail opt-in. CreateAccountAction, wired to the create button, reads its fields, while Escape,
 * the cancel button and the window's close button each dispose it. The constructor lays out,
 * sizes, centers and shows the dialog, so it returns only after the dialog closes.
 */
package norrirex.shoppinglist;

import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class CreateAccountDialog extends JDialog {
    JTextField nameField, usernameField, emailField;
    JTextField passwordField;
    JCheckBox wantMailBox;

    public CreateAccountDialog() {
	// A new JFrame that is never shown serves as owner, and true makes the dialog modal.
	super(new JFrame(), Messages.getMessage("createAccountTitle"), true);

	//Perform actions when ESC is pressed
	KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "cancelCreate");
	((JComponent)getContentPane()).getActionMap().put("cancelCreate", new CancelDialogAction(this));

	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	buildLayout();
	// pack must come before the centering math, which needs the final size; a 300x200 dialog with
	// center (640,400) is placed at (490,300).
	pack();
	Point center = ShoppingList.getWindowCenter();
	setLocation(center.x - getSize().width/2, center.y - getSize().height/2);
	// Because the dialog is modal, this call blocks until it is disposed.
	show();
    }

    private void buildLayout() {
	GridBagPanel content = new GridBagPanel();
	
	nameField = new SizedTextField("", 200);
	usernameField = new SizedTextField("", 200);
	emailField = new SizedTextField("", 200);
	// Pre-fills the email from the emailFrom preference when one is set.
	if (!ShoppingList.getPreference("emailFrom").equals(""))
	    emailField.setText(ShoppingList.getPreference("emailFrom"));
	passwordField = new JPasswordField("");
	wantMailBox = new JCheckBox(Messages.getMessage("DBWantMailPrompt"));
	wantMailBox.setSelected(true);
	// row advances only after each field, so when the name row is skipped every later row moves up
	// by one: username lands on row 0 instead of 1 and the buttons on row 4 instead of 5.
	int row = 0;

	// If the user is not registered, request the name as well as the email.
	if (!ShoppingList.isRegistered()) {
	    content.addWithMargins(new JLabel(Messages.getMessage("namePrompt")), 0, row, 1, 1, 5, 5, 0.0, 0.0, 1);
	    content.addWithMargins(nameField, 1, row++, 1, 1, 5, 5, 1.0, 0.0, 1);	
	}
	
	content.addWithMargins(new JLabel(Messages.getMessage("usernamePrompt")), 0, row, 1, 1, 5, 5, 0.0, 0.0, 1);
	content.addWithMargins(usernameField, 1, row++, 1, 1, 5, 5, 1.0, 0.0, 1);	
	content.addWithMargins(new JLabel(Messages.getMessage("emailPrompt")), 0, row, 1, 1, 5, 5, 0.0, 0.0, 1);
	content.addWithMargins(emailField, 1, row++, 1, 1, 5, 5, 1.0, 0.0, 1);	
	content.addWithMargins(new JLabel(Messages.getMessage("passwordPrompt")), 0, row, 1, 1, 5, 5, 0.0, 0.0, 1);
	content.addWithMargins(passwordField, 1, row++, 1, 1, 5, 5, 1.0, 0.0, 1);	
	content.addWithMargins(wantMailBox, 0, row++, 2, 1, 5, 5, 1.0, 0.0, 1);	

	GridBagPanel buttons = new GridBagPanel();
	JButton okButton = new JButton(Messages.getMessage("createAccountButton"));
	okButton.addActionListener(new CreateAccountAction(this));
	JButton cancelButton = new JButton(Messages.getMessage("cancelButton"));
	cancelButton.addActionListener(new CancelDialogListener(this));

	buttons.addWithMargins(okButton, 0, 0, 1, 1, 5, 5, 0.0, 0.0, 0);
	buttons.addWithMargins(cancelButton, 1, 0, 1, 1, 5, 5, 0.0, 0.0, 0);

	content.addWithMargins(buttons, 0, row++, 2, 1, 0, 0, 0.0, 1.0, 1);

	getContentPane().add(content);
	// Pressing Enter in the form triggers the create button.
	getRootPane().setDefaultButton(okButton);
    }
}
