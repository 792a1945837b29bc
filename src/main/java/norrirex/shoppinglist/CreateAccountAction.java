/*
 * Handles the dialog's create button. It validates the username, then either creates a new server
 * account or, when an account id is already stored, updates that account. Both paths post
 * URL-encoded form data through HttpClient to the address from ServerUrls.getAccessUrl, and the
 * server's one-word reply decides whether the dialog closes and which message appears. On success
 * the returned id, email and password are stored as preferences and saved.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

class CreateAccountAction implements ActionListener {
    final CreateAccountDialog dialog;

    CreateAccountAction(CreateAccountDialog dialog) {
	this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
	HttpClient client = new HttpClient();
	String response;
	String username = dialog.usernameField.getText().trim();
	// The name is trimmed first, so surrounding spaces pass; on a mismatch the dialog stays open
	// for correction and nothing is sent.
	if (!username.matches("\\w{4,10}")) { // 4 to 10 word characters
	    JOptionPane.showMessageDialog(dialog, Messages.getMessage("invalidUsernameWarning"));
	    return;
	}    
	// A stored DBcontId means an account already exists, so the else branch updates it instead of
	// creating another.
	if (ShoppingList.getPreference("DBcontId") == null) {
	    try {
		String postData = "username=" + URLEncoder.encode(username,"UTF-8");
		postData += "&email=" + URLEncoder.encode(dialog.emailField.getText(),"UTF-8");
		postData += "&pss=" + URLEncoder.encode(dialog.passwordField.getText(),"UTF-8");
		postData += "&wantMail=" + URLEncoder.encode(dialog.wantMailBox.isSelected()?"1":"0","UTF-8");
		postData += "&productName=" + URLEncoder.encode(ShoppingList.appNameV4,"UTF-8");		
		// Registered users send their registration number and stored name; others send the name
		// typed in the field, which the dialog shows only to them.
		if (ShoppingList.isRegistered()) {
		    postData += "&regNum=" + URLEncoder.encode(ShoppingList.getPreference("rNum"),"UTF-8");
		    postData += "&name=" + URLEncoder.encode(ShoppingList.getPreference("rName"),"UTF-8");
		}
		else {
		    postData += "&name=" + URLEncoder.encode(dialog.nameField.getText().trim(),"UTF-8");
		}
		// These two locale values are appended without URL encoding.
		postData += "&DBLocale=" + ShoppingList.getDefaultLocale().getLanguage();
		postData += "&messageLocale=" + Messages.getMessage("locale");
		postData += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(),"UTF-8");
		String access = "action=" + URLEncoder.encode("createAccount","UTF-8");
		response = client.fetchWithData(ServerUrls.getAccessUrl(), access+"&"+postData);
	    }
	    catch (Exception ex) {
		ex.printStackTrace();
		dialog.dispose();
		JOptionPane.showMessageDialog(dialog, Messages.getMessage("internetConnectionFailedMss"));
		return;
	    }
	}
	else {
	    // Update account information instead of creating a new one
	    try {
		// The stored email and password identify the account to change; unlike the create branch,
		// the new password is trimmed.
		String postData = "oldemail=" + URLEncoder.encode(ShoppingList.getPreference("DBemail"),"UTF-8");
		postData += "&oldpss=" + URLEncoder.encode(ShoppingList.getPreference("DBpassword"),"UTF-8");
		postData += "&newemail=" + URLEncoder.encode(dialog.emailField.getText(),"UTF-8");
		postData += "&newpss=" + URLEncoder.encode(dialog.passwordField.getText().trim(),"UTF-8");
		postData += "&newusername=" + URLEncoder.encode(username,"UTF-8"); 		
		postData += "&wantMail=" + URLEncoder.encode(dialog.wantMailBox.isSelected()?"1":"0","UTF-8");
		postData += "&messageLocale=" + Messages.getMessage("locale");
		postData += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(),"UTF-8");
		String access = "action=" + URLEncoder.encode("updateAccount","UTF-8");
		response = client.fetchWithData(ServerUrls.getAccessUrl(), access+"&"+postData);
	    }
	    catch (Exception ex) {
		ex.printStackTrace();
		dialog.dispose();
		JOptionPane.showMessageDialog(dialog, Messages.getMessage("internetConnectionFailedMss"));
		return;
	    }	
	}
	// EMPTY and EXISTS leave the dialog open so the user can correct the input; FAILED, SQL_ERROR
	// and SUCCESSFUL close it, and any other reply does nothing.
	if ("FAILED".equals(response)) {
	    dialog.dispose();
	    client.showBodyIfNotEmpty();
	}
	else if ("EMPTY".equals(response)) {
	    JOptionPane.showMessageDialog(dialog, Messages.getMessage("emptyLoginInfoWarning"));
	}
	else if ("EXISTS".equals(response)) {
	    JOptionPane.showMessageDialog(dialog, Messages.getMessage("existsLoginInfoWarning"));
	}
	else if ("SQL_ERROR".equals(response)) {
	    dialog.dispose();
	    JOptionPane.showMessageDialog(dialog, Messages.getMessage("SQLErrorWarning"));
	}
	else if ("SUCCESSFUL".equals(response)) {
	    dialog.dispose();
	    try {
		// The body is read line by line in a fixed order: account id, then email, then password.
		BufferedReader reader = new BufferedReader(new StringReader(client.getBody()));
		// Marks the account as user-created; savePreferences runs only after all three values are
		// stored.
		ShoppingList.setPreference("isRandomDBAccount", "false");
		ShoppingList.setPreference("DBcontId", reader.readLine().trim());
		ShoppingList.setPreference("DBemail", reader.readLine().trim());
		ShoppingList.setPreference("DBpassword", reader.readLine().trim());
		reader.close();
		ShoppingList.savePreferences();
	    }
	    catch (IOException ex) {
		ex.printStackTrace();
	    }
	    JOptionPane.showMessageDialog(dialog, Messages.getMessage("createAccountSuccessfulMss"));
	}
    }
}
