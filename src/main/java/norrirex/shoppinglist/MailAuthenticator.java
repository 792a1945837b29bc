/*
 * Supplies SMTP credentials from the stored preferences, decoding the saved password, and reads
 * them afresh each time JavaMail asks for them.
 */
package norrirex.shoppinglist;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator {
    public MailAuthenticator() {
    }

    public PasswordAuthentication getPasswordAuthentication() {
        final String username = ShoppingList.getPreference("authenticationUsername");
        final String password = EmailSettingsPanel.decodePassword(ShoppingList.getPreference("authenticationPassword"));
        return new PasswordAuthentication(username, password);
    }
}
