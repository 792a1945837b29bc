package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.io.UnsupportedEncodingException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *
 *  Shows a panel in the preferences dialog window for configuring the e-mail (SMTP) settings.
 */
public class EmailSettingsPanel extends PreferenceTab {
    private JTextField serverField;
    JTextField portField;
    JCheckBox sslCheckBox;
    private JCheckBox authenticationCheckBox;
    private JTextField usernameField;
    private JPasswordField passwordField;
    private JTextField fromField;
    private JTextField widthField;
    private JCheckBox includeImageCheckBox;
    private JTextArea addressesArea;

    public EmailSettingsPanel() {
        buildLayout();
    }

    private void buildLayout() {
        int row = 0;

        // build the server panel
        serverField = new SizedTextField(ShoppingList.getPreference("SMTPServer"), 200);
        portField = new SizedTextField(ShoppingList.getPreference("serverPort"), 60);
        portField.setInputVerifier(new FloatInputVerifier());
        sslCheckBox = new JCheckBox(Messages.getMessage("useSSLCheckBox"));
        sslCheckBox.setSelected(ShoppingList.getPreference("useSSL").equals("true"));
        sslCheckBox.addActionListener(new SslPortListener(this));
        GridBagPanel gridPanel = new GridBagPanel();
        gridPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("SMTPServerPrompt")));
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("SMTPServerNamePrompt")), 0, 0, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(serverField, 1, 0, 2, 1, 5, 0, 1, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("serverPortPrompt")), 0, 1, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(portField, 1, 1, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMarginsAnchored(sslCheckBox, 2, 1, 1, 1, 5, 0, 1.0, 0.0,
                GridBagConstraints.NONE, GridBagConstraints.WEST);
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("emailFromPrompt")), 0, 2, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            fromField = new SizedTextField(ShoppingList.getPreference("emailFrom"), 200);
            gridPanel.addWithMargins(fromField, 1, 2, 2, 1, 5, 0, 1, 0, GridBagConstraints.HORIZONTAL);
        addWithMargins(gridPanel, 0, row++, 3, 1, 5, 5, 1, 0, GridBagConstraints.BOTH);

        // build the authentication panel
        authenticationCheckBox = new JCheckBox(Messages.getMessage("authenticationCheckBox"));
        authenticationCheckBox.setSelected(ShoppingList.getPreference("authentication").equals("true"));
        usernameField = new SizedTextField(ShoppingList.getPreference("authenticationUsername"), 200);
        passwordField = new JPasswordField(decodePassword(ShoppingList.getPreference("authenticationPassword")));
        usernameField.setEnabled(authenticationCheckBox.isSelected());
        passwordField.setEnabled(authenticationCheckBox.isSelected());
        new CheckBoxEnabler(authenticationCheckBox, usernameField, true);
        new CheckBoxEnabler(authenticationCheckBox, passwordField, true);
        gridPanel = new GridBagPanel();
        gridPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("authenticationPrompt")));
            gridPanel.addWithMarginsAnchored(authenticationCheckBox, 0, 0, 2, 1, 5, 0, 1.0, 0.0,
                GridBagConstraints.NONE, GridBagConstraints.WEST);
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("authenticationUsernamePrompt")), 0, 1, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(usernameField, 1, 1, 1, 1, 5, 0, 1, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("authenticationPasswordPrompt")), 0, 2, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(passwordField, 1, 2, 1, 1, 5, 0, 1, 0, GridBagConstraints.HORIZONTAL);
        addWithMargins(gridPanel, 0, row++, 3, 1, 5, 5, 1, 0, GridBagConstraints.BOTH);

        // build the message options panel
        widthField = new SizedTextField(ShoppingList.getPreference("emailWidth"), 60);
        widthField.setInputVerifier(new FloatInputVerifier());
        includeImageCheckBox = new JCheckBox(Messages.getMessage("includeImageInEmailCheckBox"));
        includeImageCheckBox.setSelected(ShoppingList.getPreference("includeImageInEmail").equals("true"));
        addressesArea = new JTextArea(ShoppingList.getPreference("easyAccessEmailAddresses"), 4, 0);
        MinHeightScrollPane addressesPane = new MinHeightScrollPane(this);
        addressesPane.setViewportView(addressesArea);
        gridPanel = new GridBagPanel();
        gridPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("emailOptionsPrompt")));
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("emailWidthPrompt")), 0, 0, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(widthField, 1, 0, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMarginsAnchored(includeImageCheckBox, 0, 1, 3, 1, 5, 0, 1.0, 0.0,
                GridBagConstraints.NONE, GridBagConstraints.WEST);
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("easyAccessEmailAddressesPrompt")), 0, 2, 3, 1, 5, 0, 1, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(addressesPane, 0, 3, 3, 1, 5, 5, 1, 1, GridBagConstraints.BOTH);
        addWithMargins(gridPanel, 0, row++, 3, 1, 5, 5, 1, 1, GridBagConstraints.BOTH);
    }

    @Override
    public void apply () {
        ShoppingList.setPreference("SMTPServer", serverField.getText().trim());
        try {
            ShoppingList.setPreference("serverPort", String.valueOf(Integer.parseInt(portField.getText().trim())));
        }
        catch (NumberFormatException e) {}
        ShoppingList.setPreference("useSSL", sslCheckBox.isSelected() ? "true" : "false");
        ShoppingList.setPreference("emailFrom", fromField.getText().trim());
        ShoppingList.setPreference("authentication", authenticationCheckBox.isSelected() ? "true" : "false");
        ShoppingList.setPreference("authenticationUsername", usernameField.getText());
        ShoppingList.setPreference("authenticationPassword", encodePassword(new String(passwordField.getPassword())));
        try {
            ShoppingList.setPreference("emailWidth", String.valueOf(Integer.parseInt(widthField.getText().trim())));
        }
        catch (NumberFormatException e) {}
        ShoppingList.setPreference("includeImageInEmail", includeImageCheckBox.isSelected() ? "true" : "false");
        ShoppingList.setPreference("easyAccessEmailAddresses", addressesArea.getText());
        ShoppingList.savePreferences();
    }

    /**
     * Encodes the password so that it is not kept as clear text in the preferences.
     */
    public static String encodePassword(String password) {
        try {
            return java.util.Base64.getEncoder().encodeToString(password.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Decodes a password kept in the preferences by encodePassword.
     */
    public static String decodePassword(String encoded) {
        try {
            return new String(java.util.Base64.getDecoder().decode(encoded.trim()), "UTF-8");
        }
        catch (IllegalArgumentException e) {
            return "";
        }
        catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
