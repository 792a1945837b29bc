/*
 * Modal login dialog with email and password fields and buttons to log in, send account info or
 * cancel. The constructor sets up the Escape binding, builds the layout, packs, centres on the
 * main window and then shows the dialog.
 */
package norrirex.shoppinglist;

import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Dialog for logging into an account.
 * 
 *
 */
public class LoginDialog extends JDialog {
	
	JTextField emailField;
	// Holds a JPasswordField.
	JTextField passwordField; 
	
	/**
	 * The dialog is modal, so show() at the end blocks and the constructor returns only once the
	 * dialog has closed.
	 */
	public LoginDialog() {
		
		super (new JFrame(), 
				Messages.getMessage("loginAccountTitle"), 
				true);
		
		// Escape, while the dialog has focus, runs the action stored under "cancelLogin" in the
		// content pane's action map.
		KeyStroke escapeKeyStroke = 
			      KeyStroke.
			          getKeyStroke(KeyEvent.VK_ESCAPE, 
			              0);
		((JComponent) this.getContentPane()).getInputMap(
				JComponent.
		              WHEN_IN_FOCUSED_WINDOW).put(
		                  escapeKeyStroke, 
		                  "cancelLogin");
		((JComponent) this.getContentPane()).
		                getActionMap().put(
		                "cancelLogin", 
		                new CloseAction4(this));
		
		setDefaultCloseOperation (
				JDialog.DISPOSE_ON_CLOSE);

		// Layout must come before pack(), and pack() before centring, because the position uses
		// the packed size.
		layoutDialog();
		pack();
		
		// center the dialog on the main window
		Point windowCenter = ShoppingList.getWindowCenter();
        
        // The dialog's top-left corner is offset by half its size, so its centre lands on the main
        // window's centre.
        setLocation(windowCenter.x - this.getSize().width / 
        		    2, 
        		    windowCenter.y - this.getSize().height / 
        		    2);
        
		show();

		
	}
	
	private void layoutDialog(){
		
		GridBagPanel fieldPanel = new GridBagPanel();
			  
		emailField = new SizedTextField("", 200);
		// The email field is prefilled with the saved "emailFrom" preference only when that
		// preference is not empty.
		if (! ShoppingList.getPreference("emailFrom").equals("")){
		
			emailField.setText(ShoppingList.getPreference("emailFrom"));
		
		}
		// Declared as a JTextField, so getText() gives the entered password as plain text.
		passwordField = new JPasswordField("");
		
		fieldPanel.addWithMargins(new JLabel(Messages.
				getMessage("emailPrompt")),
				0, 0, 1, 1, 5, 5, 0.0d,0.0d, 
				1);
		fieldPanel.addWithMargins(emailField,
				1, 0, 1, 1, 5, 5, 1.0d,0.0d, 
				1);

		fieldPanel.addWithMargins(new JLabel(Messages.
				getMessage("passwordPrompt")),
				0, 1, 1, 1, 5, 5, 0.0d,0.0d, 
				1);
		fieldPanel.addWithMargins(passwordField,
				1, 1, 1, 1, 5, 5, 1.0d,0.0d, 
				1);
		
		GridBagPanel buttonPanel = new GridBagPanel();
		
		JButton loginButton = new JButton(
				Messages.
		        getMessage("loginAccountButton"));
		// Each button hands this dialog to its listener, which reads the fields from it.
		loginButton.addActionListener(new LoginAction(this));
		JButton sendButton = new JButton(
				Messages.
		           getMessage("sendAccountInfoButton"));
		sendButton.addActionListener(new SendLoginInfoAction(this));
		JButton cancelButton = new JButton(
				Messages.
		           getMessage("cancelButton"));
		cancelButton.addActionListener(new CloseListener2(this));
		
		buttonPanel.addWithMargins(loginButton,
				0, 0, 1, 1, 5, 5, 0.0d,0.0d, 
				0);
		buttonPanel.addWithMargins(sendButton,
				1, 0, 1, 1, 5, 5, 0.0d,0.0d, 
				0);
		buttonPanel.addWithMargins(cancelButton,
				2, 0, 1, 1, 5, 5, 0.0d,0.0d, 
				0);
		
		fieldPanel.addWithMargins(buttonPanel,0,2,2,1,
				0, 0,0,1.0d,1);
 
		getContentPane().add(fieldPanel);
		
		// Pressing Enter in the dialog triggers the login button.
		getRootPane().setDefaultButton(loginButton);

		
	}

}
