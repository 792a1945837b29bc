/*
 * Modal dialog that collects a first and last name, an e-mail address and, when beta is enabled, a
 * business name, prefilled from preferences, and then asks a server for a license key. OkListener2
 * calls validateInput() and then accept(); SkipListener calls skip(); Escape and the window close
 * button only dispose the dialog. accept() saves the e-mail preference and calls register(), which
 * runs registerBetaKey() under edition two and registerTemporaryKey() otherwise. Both post a
 * URL-encoded form and branch on the reply: "done", "pending" or anything else. The shared result
 * field records the outcome.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The dialog box where the user enters valid user information to be included in a request for a new temporary license key.
 */
public class RegistrationDialog3 extends JDialog
{
	private JTextField firstNameField;
	private JTextField lastNameField;
	private JTextField businessNameField;
	private JTextField emailField;
	private JCheckBox wantsMailBox;
	/**
	 * Outcome code: 0 at start and after skip(), 1 after accept() or a verified "done" reply, 2
	 * when the request fails, is refused, or its checksum does not verify.
	 */
	private int result = 0;

	/** 
	 *  Create a registration dialog box.
	 * 
	 *  @param parent The parent window of the registration dialog box.
	 */
	public RegistrationDialog3(JFrame parent)
	{
		// The title depends on edition two, and the final true makes the dialog modal, so the
		// show() at the end of buildLayout() blocks this constructor until the dialog is disposed.
		super(parent,AppEdition.isEditionTwoEnabled() ? Messages.getMessage("betaLicenseKeyTitle") : Messages.getMessage("temporaryLicenseKeyTitle"),true);

		// Binding Escape on the content pane with WHEN_IN_FOCUSED_WINDOW makes it fire from
		// whichever child has focus; CancelRegisterAction2 only disposes and leaves result
		// unchanged.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);

		((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke,"cancelRegister");

		((JComponent)getContentPane()).getActionMap().put("cancelRegister",new CancelRegisterAction2(this));

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Must stay the last step, since buildLayout() ends by showing the modal dialog.
		buildLayout();
	}

	private void buildLayout()
	{
		GridBagPanel panel = new GridBagPanel();

		firstNameField = new JTextField();
		lastNameField = new JTextField();
		businessNameField = new JTextField();
		// Prefilled from the emailFrom preference, which accept() fills in when it is still empty.
		emailField = new JTextField(ShoppingList.getPreference("emailFrom"));

		// The stored name is split at its first space, for example "Ann Lee Smith" gives first
		// name "Ann" and last name "Lee Smith"; a name with no space goes entirely into the last
		// name field.
		String name = ShoppingList.getPreference("rName");

		if(name.indexOf(" ") == -1)
			lastNameField.setText(name);
		else
		{
			firstNameField.setText(name.substring(0,name.indexOf(" ")));
			lastNameField.setText(name.substring(name.indexOf(" ") + 1,name.length()));
		}

		// Starts checked; it is laid out only outside edition two, but both key requests still
		// send its state.
		wantsMailBox = new JCheckBox(Messages.getMessage("regWanstInfoPrompt"),true);

		GridBagPanel buttonPanel = new GridBagPanel();

		JButton skipButton = new JButton(Messages.getMessage("skipButton"));

		skipButton.addActionListener(new SkipListener(this));

		JButton okButton = new JButton(Messages.getMessage("OKButton"));

		okButton.addActionListener(new OkListener2(this));

		// Skip goes in column 0 and OK in column 1, both kept at their preferred size.
		buttonPanel.addWithMargins(skipButton,0,0,1,1,0,0,1.0,1.0,GridBagConstraints.NONE);
		buttonPanel.addWithMargins(okButton,1,0,1,1,0,0,1.0,1.0,GridBagConstraints.NONE);

		// Each label and its field share a row, and the post-increment on the field advances
		// viewRow, so optional rows move later rows down without leaving gaps.
		int viewRow = 0;
		JLabel promptLabel;

		if(AppEdition.isEditionTwoEnabled())
			promptLabel = new JLabel("<HTML><DIV style=\"width:400px\">" + Messages.getMessage("betaVersionWarning"));
		else
			promptLabel = new JLabel("<HTML><DIV style=\"width:400px\">" + Messages.getMessage("requestTrialKeyPrompt"));
		
		// The prompt spans both columns; the 400px HTML div makes the label wrap instead of
		// widening the dialog.
		panel.addWithMargins(promptLabel,0,viewRow++,2,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(new JLabel(Messages.getMessage("regFirstNamePrompt")),0,viewRow,1,1,5,5,0,0,GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(firstNameField,1,viewRow++,1,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(new JLabel(Messages.getMessage("regLastNamePrompt")),0,viewRow,1,1,5,5,0,0,GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(lastNameField,1,viewRow++,1,1,5,5,1,0,GridBagConstraints.HORIZONTAL);

		// Controlled by the beta flag, not edition two; the business name field always exists, so
		// both requests send its text even when it is empty.
		if(AppEdition.isBetaEnabled())
		{
			panel.addWithMargins(new JLabel(Messages.getMessage("regBusinessNamePrompt")),0,viewRow,1,1,5,5,0,0,GridBagConstraints.HORIZONTAL);
			panel.addWithMargins(businessNameField,1,viewRow++,1,1,5,5,1,0,GridBagConstraints.HORIZONTAL);
		}

		panel.addWithMargins(new JLabel(Messages.getMessage("regEmailPrompt")),0,viewRow,1,1,5,5,0,0,GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(emailField,1,viewRow++,1,1,5,5,1,0,GridBagConstraints.HORIZONTAL);

		/*
		 * The mailing list option is only offered outside edition two
		 */
		if(!AppEdition.isEditionTwoEnabled())
			panel.addWithMargins(wantsMailBox,0,viewRow++,2,1,5,5,0,0,GridBagConstraints.HORIZONTAL);

		// Only the button panel has vertical weight, so any extra height goes to the button row.
		panel.addWithMargins(buttonPanel,0,viewRow++,2,1,10,10,0,1,GridBagConstraints.BOTH);

		getContentPane().add(panel);
		// Enter triggers OK and therefore the validation in OkListener2.
		getRootPane().setDefaultButton(okButton);

		pack();
		pack();

		Point center = ShoppingList.getWindowCenter();

		// Centers the packed dialog on ShoppingList.getWindowCenter(): with center (500,400) and
		// size 300x200 the location is (350,300).
		setLocation(center.x - getSize().width / 2,center.y - getSize().height / 2);

		// For a modal dialog this blocks until skip(), accept(), Escape or the close button
		// disposes it.
		show();
	}

	/**
	 * Check the validity of all input fields.
	 *
	 * @return An error message for the first invalid field or "" if all fields are valid.
	 */
	protected String validateInput()
	{
		// The checks stop at the first failure, so at most one warning is returned; the e-mail
		// only needs an '@', so "a@" passes. OkListener2 treats "" as valid.
		String message = "";

		if(firstNameField.getText().equals(""))
			message += Messages.getMessage("regEmptyFirstNameWarning");
		else if(lastNameField.getText().equals(""))
			message += Messages.getMessage("regEmptyLastNameWarning");
		else if(emailField.getText().indexOf('@') == -1)
			message += Messages.getMessage("regInvalidEmailWarning");

		return message;
	}

	/** 
	 *  Get the first name entered in the dialog box.
	 * 
	 *  @return The user's first name.
	 */
	public String getFirstName()
	{
		return firstNameField.getText();
	}

	/** 
	 *  Get the last name entered in the dialog box.
	 * 
	 *  @return The user's last name.
	 */
	public String getLastName()
	{
		return lastNameField.getText();
	}

	/** 
	 *  Get the e-mail address entered in the dialog box.
	 * 
	 *  @return User's e-mail address.
	 */
	public String getEmail()
	{
		return emailField.getText();
	}

	/** 
	 *  Check if the user wants to receive marketing e-mail.
	 * 
	 *  @return True if user wants to receive e-mail. False otherwise.
	 */
	public boolean isWantsMail()
	{
		return wantsMailBox.isSelected();
	}

	/**
	 * Flag the dialog as cancelled and close it.
	 */
	protected void skip()
	{
		// Closes the dialog without sending any request.
		result = 0;
		dispose();
	}

	/**
	 * Flag the dialog as accepted and close it. If the user does not have an e-mail address in preference, use the e-mail address enetered in the dialog.
	 */
	protected void accept()
	{
		// Set to success before the request; the register methods overwrite it with 2 on failure.
		// The fields keep their text after dispose(), so the later steps can still read them.
		result = 1;
		dispose();

		/*
		 * Auto-set e-mail address for future use
		 */
		if("".equals(ShoppingList.getPreference("emailFrom")))
		{
			ShoppingList.setPreference("emailFrom",emailField.getText());
			ShoppingList.savePreferences();
		}

		// The key request runs first; sendRegistration then receives the entered names, e-mail and
		// mail choice whatever that request returned.
		register();
		RegistrationDialog.sendRegistration(getFirstName(),getLastName(),getEmail(),isWantsMail(),false,true);
	}

	private boolean register()
	{
		// Edition two requests a beta key; every other edition requests a temporary key.
		if(AppEdition.isEditionTwoEnabled())
			return registerBetaKey();
		else
			return registerTemporaryKey();
	}

	/**
	 * Returns true only when the server answers "done" and the received checksum verifies; every
	 * other path sets result to 2 and shows a message, except a checksum that fails, which shows
	 * none.
	 */
	private boolean registerTemporaryKey()
	{
		try
		{
			// Values are URL-encoded as UTF-8 so spaces and '&' cannot break the form, for example
			// "Ann Lee" becomes "Ann+Lee".
			StringBuffer requestBuffer = new StringBuffer("");

			/*
			 * Compile the POST parameters
			 */
			requestBuffer.append("firstName=" + URLEncoder.encode(firstNameField.getText(),"UTF-8"));
			requestBuffer.append("&lastName=" + URLEncoder.encode(lastNameField.getText(),"UTF-8"));
			requestBuffer.append("&businessName=" + URLEncoder.encode(businessNameField.getText(),"UTF-8"));
			requestBuffer.append("&email=" + URLEncoder.encode(emailField.getText(),"UTF-8"));
			requestBuffer.append("&productName=" + URLEncoder.encode(ShoppingList.appNameV4,"UTF-8"));
			// Version 4 and edition 2 are sent as fixed values here, while the beta request sends
			// AppEdition's menu edition code instead.
			requestBuffer.append("&version=" + URLEncoder.encode(String.valueOf(4),"UTF-8"));
			requestBuffer.append("&edition=" + URLEncoder.encode(String.valueOf(2),"UTF-8"));
			requestBuffer.append("&licenseNumber=" + URLEncoder.encode(ShoppingList.getPreference("rNum"),"UTF-8"));
			requestBuffer.append("&locale=" + URLEncoder.encode(Messages.getBundleLocale().toString(),"UTF-8"));
			requestBuffer.append("&OSType=" + URLEncoder.encode(System.getProperty("os.name"),"UTF-8"));
			requestBuffer.append("&OSVersion=" + URLEncoder.encode(System.getProperty("os.version"),"UTF-8"));
			requestBuffer.append("&OSArch=" + URLEncoder.encode(System.getProperty("os.arch"),"UTF-8"));
			// Sent as 1 or 0; no encoding is needed for these values.
			requestBuffer.append("&wantsMail=" + (wantsMailBox.isSelected() ? "1" : "0"));

			// The build tag is appended as track only when it is not empty.
			String track = ShoppingList.readBuildTag();

			if(!"".equals(track))
				requestBuffer.append("&track=" + URLEncoder.encode(track,"UTF-8"));

			// Two steps: fetch() returns the location to post to, and fetchWithData() posts the
			// form there and returns the reply status that the branches below test.
			String registrationURL = ServerUrls.resolve("http://www.shopping-app.example/tempKeyURL.txt");
			HttpClient client = new HttpClient();
			String location = client.fetch(registrationURL);

			/*
			 * Post the request
			 */
			location = client.fetchWithData(location,requestBuffer.toString());

			if(location != null)
			{
				// On "done", the first body line is the name and the second is the checksum, and
				// getStatus() must then be 1 for success.
				if(location.equals("done"))
				{
					result = 1;

					BufferedReader reader = new BufferedReader(new StringReader(client.getBody()));
					String name = reader.readLine();
					String checksum = reader.readLine();

					reader.close();

					/*
					 * Verify the received checksum against the received name
					 */
					Checksum checker = ShoppingList.getChecksum();

					checker.verify(checksum,name,true);

					if(checker.getStatus() == 1)
					{
						AppUtils.showMessage(Messages.getMessage("trialKeyRegistrationSuccessfulMss"));

						return true;
					}
					else
					{
						// A checksum that does not verify fails silently, without a message.
						result = 2;
						return false;
					}
				}
				else if(location.equals("pending"))
				{
					// On "pending", line one is the button title, line two is skipped, and the
					// remaining lines are joined without separators into the message.
					BufferedReader reader = new BufferedReader(new StringReader(client.getBody()));
					String buttonTitle = reader.readLine();

					reader.readLine(); // Dialog title

					String message = "";
					String line;

					for(line = reader.readLine() ; line != null ; line = reader.readLine())
						message += line;

					reader.close();

					// The first option is the server's button and is the default choice;
					// YES_OPTION means it was picked.
					int response = JOptionPane.showOptionDialog(this,new JLabel("<HTML><DIV style=\"width:400px\">" + message),null,JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,null,new String[] { buttonTitle,Messages.getMessage("cancelButton") },buttonTitle);

					// Picking it repeats the whole request through register(), so each further
					// "pending" reply nests one more call, and that call's result is returned.
					if(response == JOptionPane.YES_OPTION)
						return register();

					result = 2;
					return false;
				}
				else
				{
					// Any other reply skips the two title lines and shows the rest as the message;
					// result 2 makes the final return false.
					BufferedReader reader = new BufferedReader(new StringReader(client.getBody()));

					reader.readLine();  // Button Title
					reader.readLine(); // Dialog Title

					String message = "";
					String line;

					for(line = reader.readLine() ; line != null ; line = reader.readLine())
						message += line;

					reader.close();

					AppUtils.showMessage(message);
					result = 2;
				}
			}
			else
			{
				result = 2;

				AppUtils.showMessage(Messages.getMessage("temporaryLicenseKeyRequestFailedMss"));
			}
		}
		catch(Exception ex)
		{
			// Any exception from encoding, fetching or reading the reply ends as a failure with
			// the generic message.
			ex.printStackTrace();
			result = 2;
			AppUtils.showMessage(Messages.getMessage("temporaryLicenseKeyRequestFailedMss"));

		}

		return result == 1;
	}

	/**
	 * Follows registerTemporaryKey() except that it sends AppEdition's edition code, no license
	 * number, and the stored tracking id, shows the beta messages, and saves the tracking id from
	 * a "pending" reply.
	 */
	private boolean registerBetaKey()
	{
		try
		{
			StringBuffer requestBuffer = new StringBuffer("");

			/*
			 * Compile the POST parameters
			 */
			requestBuffer.append("firstName=" + URLEncoder.encode(firstNameField.getText(),"UTF-8"));
			requestBuffer.append("&lastName=" + URLEncoder.encode(lastNameField.getText(),"UTF-8"));
			requestBuffer.append("&businessName=" + URLEncoder.encode(businessNameField.getText(),"UTF-8"));
			requestBuffer.append("&email=" + URLEncoder.encode(emailField.getText(),"UTF-8"));
			requestBuffer.append("&productName=" + URLEncoder.encode(ShoppingList.appNameV4,"UTF-8"));
			requestBuffer.append("&version=" + URLEncoder.encode(String.valueOf(4),"UTF-8"));
			requestBuffer.append("&edition=" + URLEncoder.encode(AppEdition.getMenuEditionCode(),"UTF-8"));
			requestBuffer.append("&locale=" + URLEncoder.encode(Messages.getBundleLocale().toString(),"UTF-8"));
			requestBuffer.append("&OSType=" + URLEncoder.encode(System.getProperty("os.name"),"UTF-8"));
			requestBuffer.append("&OSVersion=" + URLEncoder.encode(System.getProperty("os.version"),"UTF-8"));
			requestBuffer.append("&OSArch=" + URLEncoder.encode(System.getProperty("os.arch"),"UTF-8"));
			requestBuffer.append("&wantsMail=" + (wantsMailBox.isSelected() ? "1" : "0"));

			// Set by an earlier "pending" reply below and sent back with every later request.
			String trackingId = ShoppingList.getPreference("betaTestingRegistrationTrackingId");

			if(trackingId != null)
				requestBuffer.append("&trackingId=" + URLEncoder.encode(trackingId,"UTF-8"));

			String track = ShoppingList.readBuildTag();

			if(!"".equals(track))
				requestBuffer.append("&track=" + URLEncoder.encode(track,"UTF-8"));

			String registrationURL = ServerUrls.resolve("http://www.shopping-app.example/betaKeyURL.txt");
			HttpClient client = new HttpClient();
			String location = client.fetch(registrationURL);

			/*
			 * Post the request
			 */
			location = client.fetchWithData(location,requestBuffer.toString());

			if(location != null)
			{
				if(location.equals("done"))
				{
					result = 1;

					BufferedReader reader = new BufferedReader(new StringReader(client.getBody()));
					String name = reader.readLine();
					String checksum = reader.readLine();

					reader.close();

					/*
					 * Verify the received checksum against the received name
					 */
					Checksum checker = ShoppingList.getChecksum();

					checker.verify(checksum,name,true);

					if(checker.getStatus() == 1)
					{
						AppUtils.showMessage(Messages.getMessage("betaKeyRegistrationSuccessfulMss"));

						return true;
					}
					else
					{
						result = 2;
						return false;
					}
				}
				else if(location.equals("pending"))
				{
					BufferedReader reader = new BufferedReader(new StringReader(client.getBody()));

					// A "pending" beta reply starts with a tracking id line; it is saved and
					// persisted before the button title is read, so the retry through register()
					// already sends it.
					ShoppingList.setPreference("betaTestingRegistrationTrackingId",reader.readLine());
					ShoppingList.savePreferences();

					String buttonTitle = reader.readLine();

					reader.readLine(); // Dialog title

					String message = "";
					String line;

					for(line = reader.readLine() ; line != null ; line = reader.readLine())
						message += line;

					reader.close();

					int response = JOptionPane.showOptionDialog(this,new JLabel("<HTML><DIV style=\"width:400px\">" + message),null,JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,null,new String[] { buttonTitle,Messages.getMessage("cancelButton") },buttonTitle);

					// As in the temporary path, accepting retries the whole request through
					// register().
					if(response == JOptionPane.YES_OPTION)
						return register();

					result = 2;
					return false;
				}
				else
				{
					BufferedReader reader = new BufferedReader(new StringReader(client.getBody()));

					reader.readLine();  // Button Title
					reader.readLine(); // Dialog Title

					String message = "";
					String line;

					for(line = reader.readLine() ; line != null ; line = reader.readLine())
						message += line;

					reader.close();

					AppUtils.showMessage(message);
					// Falls through to the final return, which yields false.
					result = 2;
				}
			}
			else
			{
				result = 2;

				AppUtils.showMessage(Messages.getMessage("betaLicenseKeyRequestFailedMss"));
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any exception ends as a failure with the beta failure message.
			result = 2;
			AppUtils.showMessage(Messages.getMessage("betaLicenseKeyRequestFailedMss"));

		}

		return result == 1;
	}
}
