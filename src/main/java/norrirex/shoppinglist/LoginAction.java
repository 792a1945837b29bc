/*
 * Handles a click on the login button by asking the server whether the entered account exists. It
 * builds a form string from the dialog's email, trimmed password, product name, optional
 * registration details, locales and edition code, then posts it with action=checkAccount to the
 * access URL. It then branches on the one-word reply: failure replies close the dialog, EMPTY and
 * INCORRECT keep it open for another try, and SUCCESSFUL stores three credential lines from the
 * response body in the preferences and saves them.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

// Listener for login button click
class LoginAction implements ActionListener {
  final LoginDialog dialog;

  LoginAction(LoginDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    HttpClient httpClient = new HttpClient();
    String dataToSend = null;
    String responseBody = null;

    try {
      // Build the data string
      String data = "email="  + URLEncoder.encode(dialog.emailField.getText(), "UTF-8");
    	  // The password is trimmed before encoding, but the email is sent exactly as typed.
    	  data += "&pss="  + URLEncoder.encode(dialog.passwordField.getText().trim(), "UTF-8");
    	  data += "&productName="  + URLEncoder.encode(ShoppingList.appNameV4, "UTF-8");
      
    	  // Registration number and name are added only for a registered copy, and are read from
    	  // the rNum and rName preferences.
    	  if (ShoppingList.isRegistered()) {
    	  data += "&regNum=" + URLEncoder.encode (ShoppingList.getPreference("rNum"), "UTF-8");
    	  data += "&name="  + URLEncoder.encode(ShoppingList.getPreference("rName"), "UTF-8");        
    	  }
    
    	  data += "&DBLocale=" + ShoppingList.getDefaultLocale().getLanguage();
    	  data += "&messageLocale=" + Messages.getMessage("locale");
    	  data += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");

      dataToSend = "action=" + URLEncoder.encode("checkAccount", "UTF-8") + "&" + data;
      responseBody = httpClient.fetchWithData (ServerUrls.getAccessUrl(), dataToSend);
    } catch (Exception ex) {
      // Any exception while encoding or fetching closes the dialog and reports a connection
      // failure instead of a server reply.
      ex.printStackTrace();
      dialog.dispose();
      JOptionPane.showMessageDialog (dialog, Messages.getMessage("internetConnectionFailedMss"));
      return;
    }

    // The reply is matched against fixed keywords; a reply that matches none of them, null
    // included, does nothing and leaves the dialog open.
    if ("FAILED".equals (responseBody)) {
      // Some error occurred
      dialog.dispose();
      httpClient.showBodyIfNotEmpty();
      return;
    } else if ("EMPTY".equals(responseBody)) 
      JOptionPane.showMessageDialog (dialog, Messages.getMessage("emptyLoginInfoWarning"));
    else if ("INCORRECT".equals(responseBody)) {
      JOptionPane.showMessageDialog (dialog, Messages.getMessage("incorrectLoginInfoWarning"));
    } else if ("SQL_ERROR".equals(responseBody)) {
      dialog.dispose();
      JOptionPane.showMessageDialog (dialog, Messages.getMessage("SQLErrorWarning"));
    } else if ("SUCCESSFUL".equals(responseBody)) {
      dialog.dispose();
      // Store the database credentials in the perference file
      try {
      // The success body is read line by line as container id, email and password, in that order,
      // each trimmed.
      BufferedReader br = new BufferedReader (new StringReader (httpClient.getBody()));
      ShoppingList.setPreference("isRandomDBAccount", "false");
      ShoppingList.setPreference("DBcontId", br.readLine().trim());
      ShoppingList.setPreference("DBemail", br.readLine().trim());
      ShoppingList.setPreference("DBpassword", br.readLine().trim());
      br.close();
      
      ShoppingList.savePreferences();
      } catch (IOException ex) {ex.printStackTrace();}
      // The success message is shown even when reading or saving the credentials threw an
      // IOException.
      JOptionPane.showMessageDialog (dialog, Messages.getMessage("loginSuccessfulMss"));
    }
  }
}
