package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Dialog box to allow a user to submit customer registration
 * data to the publisher's website remotely.
 */

public class RegistrationDialog extends JDialog {
	/**
	 * First name input field
	 */
	private JTextField firstNameField;

	/**
	 * Last name input field
	 */
	private JTextField lastNameField;

	/**
	 * E-mail address input field
	 */
	private JTextField emailField;

	/**
	 * Flag whether recipient wants product information by e-mail
	 */
	private JCheckBox wantsInfoBox;

	/**
	 * Flag whether we can retry to send manually
	 */
	private boolean canRetry;
	
	/**
	 * Result of the dialog
	 */
	private int result = 0;	
	
	/**
	 * Constructs a modal registration dialog box over the given
	 * main window.
	 */
	public RegistrationDialog(JFrame parent, boolean canRetry) {
		super(parent, Messages.getMessage("onlineRegistrationTitle"), true);
		
		// Store whether the user may retry later
		this.canRetry = canRetry;
		
		// Setup cancel keystroke
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
			0, false);
		((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(escape, "cancelRegister");
		((JComponent) getContentPane()).getActionMap().put(
			"cancelRegister", new CancelAction(this));
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		
		buildUi();
	}

	/**
	 * Construct user interface components
	 */
	private void buildUi() {
		// Start layout
		GridBagPanel panel = new GridBagPanel();
		
		// Build entry fields
		firstNameField = new JTextField();
		lastNameField = new JTextField();
		emailField = new JTextField(ShoppingList.getPreference("emailFrom"));
		
		// Load previously entered name
		String name = ShoppingList.getPreference("rName");
		if (name.indexOf(" ") == -1) {
			lastNameField.setText(name);
		} else {
			firstNameField.setText(name.substring(0, name.indexOf(" ")));
			lastNameField.setText(
				name.substring(name.indexOf(" ") + 1, name.length()));
		}
		
		// Build checkbox
		wantsInfoBox = new JCheckBox(Messages.getMessage("regWanstInfoPrompt"), true);
		
		// Build button panel
		GridBagPanel buttonPanel = new GridBagPanel();
		
		JButton dismissButton = new JButton(Messages.getMessage("dontAskAgainButton"));
		dismissButton.addActionListener(new DismissListener(this));
			
		JButton cancelButton = new JButton(Messages.getMessage("cancelButton"));
		cancelButton.addActionListener(new ConfirmListener(this));
		
		JButton okButton = new JButton(Messages.getMessage("OKButton"));
		okButton.addActionListener(new OkListener(this));
		
		 buttonPanel.addWithMargins(cancelButton,
		 	0, 0, 1, 1, 0, 0, 1.0, 1.0, GridBagConstraints.NONE);
		if (canRetry) {
		}
		
		 buttonPanel.addWithMargins(okButton,
		 	2, 0, 1, 1, 0, 0, 1.0, 1.0, GridBagConstraints.NONE);
		
		// Add items to the layout
		panel.addWithMargins(new JLabel(Messages.getMessage("regFirstNamePrompt")),
			0, 0, 1, 1, 5, 5, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(firstNameField,
			1, 0, 1, 1, 5, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(new JLabel(Messages.getMessage("regLastNamePrompt")),
			0, 1, 1, 1, 5, 5, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(lastNameField,
			1, 1, 1, 1, 5, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(new JLabel(Messages.getMessage("regEmailPrompt")),
			0, 2, 1, 1, 5, 5, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(emailField,
			1, 2, 1, 1, 5, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(wantsInfoBox,
			0, 3, 2, 1, 5, 5, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		
		panel.addWithMargins(buttonPanel,
			0, 4, 2, 1, 10, 10, 0.0, 1.0, GridBagConstraints.BOTH);
																			
		// Put panel in dialog
		getContentPane().add(panel);
		
		// Set default button
 		getRootPane().setDefaultButton(okButton);
 		
		// Size to nice sizes
		pack();
		pack();

		// Place over main window
		Point loc = ShoppingList.getWindowCenter();
		setLocation(loc.x - this.getSize().width / 2,
			loc.y - this.getSize().height / 2);
		show();
	}

	/**
	 * Verify input before sending to server
	 */
	protected String validateInput() {
		// Assemble error messages
		String msg = "";
		
		if (firstNameField.getText().equals("")) {
			msg += Messages.getMessage("regEmptyFirstNameWarning");
		} else if (lastNameField.getText().equals("")) {
			msg += Messages.getMessage("regEmptyLastNameWarning");
		} else if (emailField.getText().indexOf('@') == -1) {
			msg += Messages.getMessage("regInvalidEmailWarning");
		}
		
		return msg;
	}

	/**
	 * Skip registration for now without submitting e-mail option
	 */
	protected void onSkipRegistration() {
		// Return skipped
		result = 2;

		// Never show again
		ShoppingList.setPreference("dontShowRegistrationDialogAtStart", "true");
		ShoppingList.savePreferences();

		// Close dialog
		dispose();		
	}


	/**
	 * Terminate dialog prematurely without submitting data
	 */
	protected void onCancel() {
		// Return canceled
		result = 0;

		// Close dialog
		dispose();		
	}

	/**
	 * Submit the entered data to the server
	 */
	protected void onOk() {
		// Return OK
		result = 1;

		// Close dialog
		dispose();
		
		// Store e-mail address in preferences
		// if e-mail address was not entered before
		if ("".equals(ShoppingList.getPreference("emailFrom"))) {
			ShoppingList.setPreference("emailFrom", emailField.getText());
			ShoppingList.savePreferences();
		}
		
		// Submit registration
		submitRegistration();
	}
	
	/**
	 * Submit registration to publisher's website
	 */
	private boolean submitRegistration() {
		// Submit registration data
		result = sendRegistration(firstNameField.getText(),
			lastNameField.getText(), emailField.getText(),
			wantsInfoBox.isSelected(), true, canRetry);
		
		// Store optional settings
		if (result == 1) {
			// Remember that we did it
			ShoppingList.setPreference("registeredOnline", "true");
			ShoppingList.savePreferences();
			
			// Measure success by option
			if (wantsInfoBox.isSelected()) {				
				Analytics.trackAction("registerOnlineWithSubscription");
			} else {
				Analytics.trackAction("registerOnlineWithoutSubscription");
			}
		}
		
		return result == 1;
	}
	
	/**
	 * Send registration information to the publisher's website.
	 * Returns 1 on success and 2 on failure.
	 */
	public static int sendRegistration(String firstName, String lastName,
		String email, boolean addToNewsletter, boolean showMessages,
		boolean canRetry) {
		int result = 0;
		
		try {
			// Build parameter string
			StringBuffer send = new StringBuffer("");
			send.append("firstName="
				+ URLEncoder.encode(firstName, "UTF-8"));
			send.append("&lastName="
				+ URLEncoder.encode(lastName, "UTF-8"));
			send.append("&email="
				+ URLEncoder.encode(email, "UTF-8"));
			send.append("&productName="
				+ URLEncoder.encode(ShoppingList.appNameV4, "UTF-8"));
			send.append("&licenseNumber="
				+ URLEncoder.encode(ShoppingList.getPreference("rNum"),
					"UTF-8"));
			
			// Collect operating system version information
			send.append("&locale="
				+ URLEncoder.encode(Messages.getBundleLocale().toString(),
					"UTF-8"));
			send.append("&OSType="
				+ URLEncoder.encode(System.getProperty("os.name"),
					"UTF-8"));
			send.append("&OSVersion="
				+ URLEncoder.encode(System.getProperty("os.version"),
					"UTF-8"));
			send.append("&OSArch="
				+ URLEncoder.encode(System.getProperty("os.arch"),
					"UTF-8"));
			
			// Get whether recipient wants newsletter 
			send.append("&wantsMail="
				+ (addToNewsletter ? "1" : "0"));
			
			String track = ShoppingList.readBuildTag();
			if (!"".equals(track)) {
				send.append("&track="
					+ URLEncoder.encode(track, "UTF-8"));
			}
			
			// Send to publisher's website
			String reply;
			String serverUrl = ServerUrls.resolve("http://www.shop-registration.example/regURL.txt");
			HttpClient http = new HttpClient();
			reply = http.fetchWithData(http.fetch(serverUrl), send.toString());
						
			// The server answers "done" on success
			if ((reply != null) && (reply.equals("done"))) {
				// Return success reply
				result = 1;
				if (showMessages) {
					AppUtils.showHtmlMessage((Component) null, Messages.getMessage("onlineRegSuccessfulMss"));
				}
			} else {
				// Return failure reply
				result = 2;
				if (showMessages) {
					// Return failure message
					AppUtils.showHtmlMessage((Component) null,
						Messages.getMessage("onlineRegFailedWarning")
						+ (canRetry ? Messages.getMessage("registerAgainMss")
							: Messages.getMessage("registerManuallyMss")));
				}
			}
		} catch (Exception e) {
			// Display error
			e.printStackTrace();
			result = 2;
			if (showMessages) {
				AppUtils.showHtmlMessage((Component) null,
					Messages.getMessage("onlineRegExceptionWarning")
						+ (canRetry ? Messages.getMessage("registerAgainMss")				
							: Messages.getMessage("registerManuallyMss")));
			}
		}
		
		// Return result
		return result;
	}
}
