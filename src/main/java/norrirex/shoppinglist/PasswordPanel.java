/*
 * Form panel with a password checkbox that controls two password fields and an export-limit
 * checkbox; its getters turn that state into the lock code and export count a cookbook stores.
 */
package norrirex.shoppinglist;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

// allows to set/remove password for cookbook
public class PasswordPanel extends GridBagPanel {
	
	JCheckBox passwordCheck, limitCheck;
	JPasswordField passwordField, confirmField;
	
	public PasswordPanel(){
		buildUi();
	}

	private void buildUi(){
		int i = 0;
		passwordCheck = new JCheckBox(Messages.getMessage("passwordProtectCookbookCheckBox"));
		limitCheck = new JCheckBox(Messages.getMessage("limitExportCookbookCheckBox"));
		
		passwordField = new JPasswordField();
		confirmField = new JPasswordField();
		
		GridBagPanel gbpPassword = new GridBagPanel(); 
		// Both fields start disabled, and each gets its own CheckBoxEnabler tied to the password
		// checkbox.
		passwordCheck.addActionListener(new CheckBoxEnabler(passwordCheck, passwordField) );
		passwordCheck.addActionListener(new CheckBoxEnabler(passwordCheck, confirmField) );
		passwordField.setEnabled(false);
		confirmField.setEnabled(false);

		// i counts rows in this panel: the checkbox, then the nested field grid, then the limit
		// checkbox.
		this.addWithMargins(passwordCheck, 0, i++, 1, 1, 5, 5, 1., 0., 2);
		gbpPassword.addWithMargins( new JLabel(Messages.getMessage("cookbookLockPasswordPrompt")), 0, 0, 1, 1, 5, 5, 0., 0., 2);
		gbpPassword.addWithMargins( passwordField, 1, 0, 1, 1, 5, 5, 1., 0., 2);
		gbpPassword.addWithMargins( new JLabel(Messages.getMessage("cookbookLockPasswordAgainPrompt")), 0, 1, 1, 1, 5, 5, 0., 0., 2);
		gbpPassword.addWithMargins( confirmField, 1, 1, 1, 1, 5, 5, 1., 0., 2);
		this.addWithMargins( gbpPassword, 0, i++, 1, 1, 0, 0, 1., 0., 1);
		this.addWithMargins(limitCheck, 0, i++, 1, 1, 5, 5, 1., 0., 2);
	}
	
	// checks whether password is correctly specified
	public boolean isPasswordValid(){
		if(this.passwordCheck.isSelected()){
			// Only the two entries are compared, so two empty fields count as matching.
			if(!this.passwordField.getText().equals(this.confirmField.getText())) return false;
		}
		return true;
	}

	// gets lock code depending on preferences
	public int getPasswordHash(){
		// Returns -1 when the box is unchecked; otherwise returns the AppUtils hash of the typed
		// password.
		int lockCode = -1;
		if(this.passwordCheck.isSelected()){
			lockCode = AppUtils.javaStringHash(this.passwordField.getText());
		}
		return lockCode;
	}

	// gets export limit depending on preferences
	public int getExportLimit(){
		int exportCount = -1;
		// The limit is 1 export when checked and -1 otherwise, the same default Cookbook uses.
		if(this.limitCheck.isSelected()) exportCount = 1;
		return exportCount;
	}
}
