/*
 * Sends an account update to the server when the dialog's button is clicked, and reports the
 * outcome. It builds a form-encoded request from the dialog's old and new email and password
 * fields, the locale and the edition code, and posts it through HttpClient. It then matches the
 * whole reply against fixed status words. Only a SUCCESSFUL reply changes stored preferences.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

	class UpdateAccountListener implements ActionListener {

		/**
		 * Supplies the input fields and is the parent of the message boxes.
		 */
		final UpdateLoginDialog dialog;

		/**
		 * @param dialog the dialog for updating a user login name or password
		 */
		UpdateAccountListener(UpdateLoginDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * When the user clicks the update account button,
		 * send the data to the server. Update the locally stored connection info
		 * if the update is successful. Display a message to the user based
		 * on the success or failure.
		 */
		public void actionPerformed(ActionEvent ev) {
			String line, cont;
			HttpClient server = new HttpClient();
			try {
				line = "oldemail=" +
					URLEncoder.encode(dialog.emailField.getText(), "UTF-8") +
					"&oldpss=" +
					URLEncoder.encode(dialog.passwordField.getText().trim(), "UTF-8");
				line += "&newemail=" +
					URLEncoder.encode(dialog.newEmailField.getText(), "UTF-8") +
					"&newpss=" +
					URLEncoder.encode(dialog.newPasswordField.getText(), "UTF-8");
				line += "&messageLocale=" + Messages.getMessage("locale");
				line += "&editionLetter=" +
					URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");
				// Prepended so the request reads action=updateAccount&oldemail=...&oldpss=...,
				// with the action first.
				line = "action=" + URLEncoder.encode("updateAccount", "UTF-8")
					+ "&" + line;
				cont = server.fetchWithData(ServerUrls.getAccessUrl(), line);
			} catch (Exception ex) {
				// Any failure while encoding or fetching closes the dialog, shows the connection
				// message and skips the status checks.
				ex.printStackTrace();
				dialog.dispose();
				JOptionPane.showMessageDialog(dialog,
					Messages.getMessage("internetConnectionFailedMss"));
				return;
			}
			// A reply matching none of the status words below leaves the dialog open with no
			// message.
			String replyStatus = cont;
			if ("FAILED".equals(replyStatus)) {
				dialog.dispose();
				server.showBodyIfNotEmpty();
				return;
			}
			if ("EMPTY".equals(replyStatus)) {
				// EMPTY, INCORRECT and EXISTS keep the dialog open so the fields can be corrected.
				JOptionPane.showMessageDialog(dialog,
					Messages.getMessage("emptyLoginInfoWarning"));
				return;
			}
			if ("INCORRECT".equals(replyStatus)) {
				JOptionPane.showMessageDialog(dialog,
					Messages.getMessage("incorrectLoginInfoWarning"));
				return;
			}
			if ("SQL_ERROR".equals(replyStatus)) {
				dialog.dispose();
				JOptionPane.showMessageDialog(dialog,
					Messages.getMessage("SQLErrorWarning"));
				return;
			}
			if ("EXISTS".equals(replyStatus)) {
				JOptionPane.showMessageDialog(dialog,
					Messages.getMessage("existsLoginInfoWarning"));
				return;
			}
			if ("SUCCESSFUL".equals(replyStatus)) {
				dialog.dispose();
				BufferedReader reader;
				try {
					reader = new BufferedReader(
					new StringReader(server.getBody()));
					ShoppingList.setPreference("isRandomDBAccount", "false");
					// The reply body is read as three lines in this order: DBcontId, then DBemail,
					// then DBpassword.
					ShoppingList.setPreference("DBcontId", reader.readLine().trim());
					ShoppingList.setPreference("DBemail", reader.readLine().trim());
					ShoppingList.setPreference("DBpassword", reader.readLine().trim());
					reader.close();
					// Written only after all four values are set.
					ShoppingList.savePreferences();
				} catch (IOException e) {
					e.printStackTrace();
				}
				JOptionPane.showMessageDialog(dialog,
					Messages.getMessage("updateAccountSuccessfulMss"));
				return;
			}
		}
	}
