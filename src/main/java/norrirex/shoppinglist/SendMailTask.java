/*
 * Connects the transport, with the stored credentials when authentication is on, then sends the
 * message and closes the connection. It reports back to Mailer only while Mailer.sendThread still
 * points to this thread, so a task abandoned after a timeout cannot touch a newer send's state.
 */
package norrirex.shoppinglist;

import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

class SendMailTask implements Runnable
{
    final Transport transport;
    final MimeMessage message;
    
    SendMailTask(final Transport t, final MimeMessage m) {
        transport = t;
        message = m;
    }
    
    public void run() {
        try {
            if (ShoppingList.getPreference("authentication").equals("true")) {
                // Integer.parseInt throws on a non-numeric port preference; the catch below
                // reports that like any other send failure.
                this.transport.connect(ShoppingList.getPreference("SMTPServer"), Integer.parseInt(ShoppingList.getPreference("serverPort")), ShoppingList.getPreference("authenticationUsername"), EmailSettingsPanel.decodePassword(ShoppingList.getPreference("authenticationPassword")));
                this.message.saveChanges();
            }
            else {
                this.transport.connect(ShoppingList.getPreference("SMTPServer"), Integer.parseInt(ShoppingList.getPreference("serverPort")), null, null);
                this.message.saveChanges();
            }
            Transport.send(this.message);
            this.transport.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            if (Mailer.sendThread == Thread.currentThread()) {
                Mailer.sendError = e;
            }
        }
        finally {
            if (Mailer.sendThread == Thread.currentThread()) {
                Mailer.sendThread = null;
            }
        }
    }
}
