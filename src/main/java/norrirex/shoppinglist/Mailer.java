/*
 * Builds one email from preference settings and sends it over SMTP. send assembles the session and
 * message, hands delivery to a SendMailTask on its own thread, and polls until that thread clears
 * sendThread or thirty seconds pass; the task reports failure through sendError. The caller's
 * thread blocks throughout, the synchronized method keeps sends one at a time, and isSending
 * reports true meanwhile.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Mailer
{
    public static Authenticator authenticator;
    private static boolean sending;
    /**
     * Thread of the current delivery; the task sets it to null when it finishes, which is what
     * ends the wait loop.
     */
    static Thread sendThread;
    /**
     * Failure reported by the current delivery thread, rethrown to the caller.
     */
    static Exception sendError;
    
    static {
        Mailer.authenticator = new MailAuthenticator();
        Mailer.sending = false;
        Mailer.sendThread = null;
        Mailer.sendError = null;
    }
    
    public static synchronized void send(final String to, final String subject, final String content, final boolean isHtml, final File[] imageFiles, final String[] imageNames, final String[] imageIDs, final boolean sendCopyToSelf) throws Exception {
        Mailer.sending = true;
        try {
        final Properties props = new Properties();
        // The SSL socket factory makes the connection encrypted from the start rather than
        // upgrading a plain one.
        if (ShoppingList.getPreference("useSSL").equals("true")) {
            props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        }
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", ShoppingList.getPreference("SMTPServer"));
        props.put("mail.smtp.port", ShoppingList.getPreference("serverPort"));
        props.put("mail.smtp.user", ShoppingList.getPreference("emailFrom"));
        Session session;
        if (ShoppingList.getPreference("authentication").equals("true")) {
            props.put("mail.smtp.auth", "true");
            session = Session.getInstance(props, Mailer.authenticator);
        }
        else {
            props.put("mail.smtp.auth", "false");
            session = Session.getInstance(props, null);
        }
        final MimeMessage mailContent = new MimeMessage(session);
        mailContent.setFrom(new InternetAddress(ShoppingList.getPreference("emailFrom")));
        mailContent.setSentDate(new Date());
        mailContent.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
        if (sendCopyToSelf) {
            mailContent.addRecipient(Message.RecipientType.CC, new InternetAddress(ShoppingList.getPreference("emailFrom")));
        }
        mailContent.setSubject(subject);
        String encodingPart;
        // An empty encoding preference leaves the charset parameter off the content type.
        if (ShoppingList.getPreference("encoding").equals("")) {
            encodingPart = "";
        }
        else {
            encodingPart = "; charset=" + ShoppingList.getPreference("encoding");
        }
        String contentType;
        if (isHtml) {
            contentType = "text/html" + encodingPart;
        }
        else {
            contentType = "text/plain" + encodingPart;
        }
        // With images the body becomes a multipart/related message: the text part first, then one
        // part per non-null file, named from imageNames and tagged with imageIDs as its Content-ID
        // so the HTML can reference it as cid:id. The three arrays are read at the same index, so
        // imageNames and imageIDs must be at least as long as imageFiles.
        if (imageFiles != null) {
            final BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setContent(content, contentType);
            final MimeMultipart multipart = new MimeMultipart("related");
            multipart.addBodyPart(messageBodyPart);
            for (int i = 0; i < imageFiles.length; ++i) {
                if (imageFiles[i] != null) {
                    final BodyPart photoMessageBodyPart = new MimeBodyPart();
                    final FileDataSource photoDataSource = new FileDataSource(imageFiles[i]);
                    photoMessageBodyPart.setDataHandler(new DataHandler(photoDataSource));
                    photoMessageBodyPart.setFileName(imageNames[i]);
                    photoMessageBodyPart.setHeader("Content-ID", "<" + imageIDs[i] + ">");
                    multipart.addBodyPart(photoMessageBodyPart);
                }
            }
            mailContent.setContent(multipart);
        }
        else {
            mailContent.setContent(content, contentType);
        }
        final Transport transport = session.getTransport();
        // Reset before starting, so an error left over from an earlier send isn't taken for this
        // one.
        Mailer.sendError = null;
        Mailer.sendThread = new Thread(new SendMailTask(transport, mailContent));
        Mailer.sendThread.start();
        // Wait up to 30 seconds for the send thread to finish
        final long start = new Date().getTime();
        // Checks every 500 ms and exits early once SendMailTask's finally block clears sendThread.
        while (Mailer.sendThread != null && new Date().getTime() - 30000L < start) {
            Thread.currentThread();
            Thread.sleep(500L);
        }
        // Reached with sendThread still set only on timeout, or with sendError set when the task
        // failed; an error is rethrown as is after the transport is closed.
        if (Mailer.sendThread != null || Mailer.sendError != null) {
            if (Mailer.sendError != null) {
                try {
                    transport.close();
                }
                catch (MessagingException mex2) {
                    mex2.printStackTrace();
                }
                throw Mailer.sendError;
            }
            if (Mailer.sendThread.isAlive()) {
                try {
                    Mailer.sendThread.interrupt();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Clearing sendThread also tells the abandoned task it is no longer current,
                    // so its late error or cleanup leaves the shared fields alone.
                    Mailer.sendThread = null;
                }
            }
            try {
                transport.close();
            }
            catch (MessagingException mex) {
                mex.printStackTrace();
            }
            throw new Exception("Email sending timed out");
        }
        // Reached only when the task finished in time without an error.
        ShoppingList.showMessage(Messages.getMessage("emailSentMss"), 5000);
        }
        finally {
            // Runs on every exit, including thrown errors, so isSending never stays true.
            Mailer.sending = false;
        }
    }
    
    public static boolean isSending() {
        return Mailer.sending;
    }
}
