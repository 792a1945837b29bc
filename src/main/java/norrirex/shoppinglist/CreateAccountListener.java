/*
 * Creates a server account with generated credentials when the account button is pressed, unless
 * one is already stored in preferences. The dialog is closed first. Requests go to the access URL
 * with product name, registration details if registered, locale and edition code. New random email
 * and password codes are generated for each attempt. On SUCCESSFUL, the reply body's first three
 * lines are stored as account id, email and password, and the preferences are saved.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

class CreateAccountListener implements ActionListener{
	final AccountSetupDialog dialog;
	
	CreateAccountListener(AccountSetupDialog dialog){
		this.dialog = dialog;
	}
	
    public void actionPerformed(ActionEvent e){
    	// The dialog is closed before any network work, so every failure message below appears
    	// with the dialog already gone.
    	dialog.dispose();
		// An existing DBcontId means an account is already set up, so nothing is requested.
		if(ShoppingList.getPreference("DBcontId") != null ){
			return;
		}
        String DBcontId = "";
    	String DBpassword = "";
    	HttpClient fetcher = new HttpClient();
    	// Seeding the reply with EXISTS makes the loop run at least once.
    	String reply = "EXISTS";
    	try{
            String parameters = "productName=" + URLEncoder.encode(ShoppingList.appNameV4, "UTF-8");
            if(ShoppingList.isRegistered()){
	            String regNum = ShoppingList.getPreference("rNum");
	            String name = ShoppingList.getPreference("rName");
	            parameters = parameters + "&regNum=" + URLEncoder.encode(regNum, "UTF-8");
	            parameters = parameters + "&name=" + URLEncoder.encode(name, "UTF-8");
	    	}
        	
	    	// The loop repeats while the server answers EXISTS, each time appending freshly
	    	// generated email and password codes.
	    	while(reply.equals("EXISTS")){
		            String email = dialog.generateRandomCode();
		            DBpassword = dialog.generateRandomCode().trim();
		            parameters = parameters + "&email=" + URLEncoder.encode(email, "UTF-8");
					parameters = parameters + "&pss=" + URLEncoder.encode(DBpassword, "UTF-8");
					parameters = parameters + "&DBLocale=" + ShoppingList.getDefaultLocale().getLanguage();
					parameters = parameters + "&messageLocale=" + Messages.getMessage("locale");
					parameters = parameters + "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");
					// A thrown exception here, such as a failed connection or encoding error,
					// leads to the connection-failed message, and nothing is stored.
					reply = fetcher.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("createAccount", "UTF-8") + "&" + parameters);
	    	}
    	}
    	catch(Exception exc){
    		exc.printStackTrace();
    		JOptionPane.showMessageDialog(dialog, Messages.getMessage("internetConnectionFailedMss"));
    		return;
    	}  	
		// interpret the server's reply
		if("FAILED".equals(reply)){
			fetcher.showBodyIfNotEmpty();
			return;
		}
		else if("SQL_ERROR".equals(reply)){
			JOptionPane.showMessageDialog(dialog, Messages.getMessage("SQLErrorWarning"));
			return;
		}
		else if("SUCCESSFUL".equals(reply)){
			// continue below and store the account details
		}
		else{
			// Replies other than the four known values end the handler silently.
			return;
		}
		// save details to preferences
		try{
			// The body must contain at least three lines: id, email, then password, each trimmed
			// before it is stored.
			BufferedReader in = new BufferedReader(new StringReader(fetcher.getBody()));
			// The random-account flag is set before the body lines are read, so if reading fails
			// partway, the earlier preferences are already set but savePreferences is skipped.
			ShoppingList.setPreference("isRandomDBAccount","true");
			ShoppingList.setPreference("DBcontId", in.readLine().trim());
			ShoppingList.setPreference("DBemail", in.readLine().trim());
			ShoppingList.setPreference("DBpassword", in.readLine().trim());
			in.close();
			ShoppingList.savePreferences();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

}
