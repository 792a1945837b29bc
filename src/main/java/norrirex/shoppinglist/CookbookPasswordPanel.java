package norrirex.shoppinglist;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

// asks the password (twice) and a password hint when locking or exporting a cookbook
class CookbookPasswordPanel extends GridBagPanel {
	
	JPasswordField passwordField, confirmField;
	JTextField hintField;
	
	CookbookPasswordPanel(){
		passwordField = new JPasswordField(15);
		confirmField = new JPasswordField(15);
		hintField = new JTextField(15);
		
		addWithMargins(new JLabel(Messages.getMessage("cookbookLockPasswordPrompt")), 0, 0, 1, 1, 5, 5, 0., 0., 2);
		addWithMargins(passwordField, 1, 0, 1, 1, 5, 5, 1., 0., 2);
		addWithMargins(new JLabel(Messages.getMessage("cookbookLockPasswordAgainPrompt")), 0, 1, 1, 1, 5, 5, 0., 0., 2);
		addWithMargins(confirmField, 1, 1, 1, 1, 5, 5, 1., 0., 2);
		addWithMargins(new JLabel(Messages.getMessage("cookbookPasswordHintPrompt")), 0, 2, 1, 1, 5, 5, 0., 0., 2);
		addWithMargins(hintField, 1, 2, 1, 1, 5, 5, 1., 0., 2);
	}
	
	// the password is given and typed the same twice
	public boolean isInputValid(){
		String password = new String(passwordField.getPassword());
		return !password.equals("") && password.equals(new String(confirmField.getPassword()));
	}
	
	public String getPassword(){
		return new String(passwordField.getPassword());
	}
	
	public String getPasswordHint(){
		return hintField.getText();
	}
}
