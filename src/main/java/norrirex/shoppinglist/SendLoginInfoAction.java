/*
 * Asks the server to email the account's login details. After checking that the email field
 * contains '@', it posts the encoded email, message locale and edition code with
 * action=sendLoginInfo to the access URL. It then shows a message chosen by the one-word reply.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

// Listener for send login info button click
class SendLoginInfoAction implements ActionListener {
  final LoginDialog dialog;
  SendLoginInfoAction(LoginDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed (ActionEvent e) {
    HttpClient httpClient = new HttpClient();
    String dataToSend = null;
    String responseBody = null;
    // Only the presence of '@' is checked, so 'a@' passes.
    if (dialog.emailField.getText().indexOf("@") == -1) {
      JOptionPane.showMessageDialog (dialog, Messages.getMessage("invalidEmailWarning"));
      return;
    }
    
    try {
      // Build the data string
      String data = "email="  + URLEncoder.encode(dialog.emailField.getText(), "UTF-8");
  	  data += "&messageLocale=" + Messages.getMessage("locale");
  	  data += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");
      dataToSend = "action=" + URLEncoder.encode("sendLoginInfo", "UTF-8") + "&" + data;
      responseBody = httpClient.fetchWithData(ServerUrls.getAccessUrl(), dataToSend);
    } catch (Exception ex) {
      // Any exception while encoding or fetching closes the dialog and reports a connection
      // failure.
      ex.printStackTrace();
      dialog.dispose();
      JOptionPane.showMessageDialog (dialog, Messages.getMessage("internetConnectionFailedMss"));
      return;
    }

    // UNKNOWN keeps the dialog open so the address can be corrected. FAILED, SQL_ERROR and
    // SUCCESSFUL close it, and any other reply does nothing.
    if ("FAILED".equals(responseBody) ) {
      // Some error occurred
      dialog.dispose();
      httpClient.showBodyIfNotEmpty();
      return;
    } else if ("UNKNOWN".equals(responseBody) ) 
      JOptionPane.showMessageDialog (dialog, Messages.getMessage("unknownEmailWarning"));
    else if ("SQL_ERROR".equals(responseBody)) 
      { dialog.dispose();
        JOptionPane.showMessageDialog (dialog, Messages.getMessage("SQLErrorWarning"));
    } else if ("SUCCESSFUL".equals (responseBody)) {
      dialog.dispose();
      // Display confirmation message
      JOptionPane.showMessageDialog (dialog, Messages.getMessage("accountInfoSentMss"));
    }
  }
}
