/*
 * Modal registration dialog with name and registration number fields and three buttons: buy or get
 * a license key, register, and cancel or register later. The trial flag picks the third button's
 * label and listener and logs an analytics event. showDialog blocks until the dialog closes, then
 * returns result, which is 0 unless something changes it. getName and getRegistrationNumber expose
 * the typed values.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class RegistrationDialog2 extends JDialog {

    /**
     * Package-visible, and the text it holds is what getName returns.
     */
    JTextField nameField;
    private JTextField registrationField;
    private JButton primaryButton;
    private JButton registerButton;
    private JButton cancelButton;
    /**
     * Starts at 0 and cancelDialog sets it back to 0; Escape disposes without touching it.
     */
    int result = 0;
    private boolean trial;

    public RegistrationDialog2(JFrame frame, boolean trial) {
        super(frame, Messages.getMessage("registrationTitle"), true);
        if (trial) {
            // The analytics event is sent only for the trial-over variant, once per construction.
            Analytics.trackEvent("process", "trialOverDialog");
        }
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                escapeKey, "cancelRegister");
        ((JComponent) getContentPane()).getActionMap().put("cancelRegister",
                new CancelRegisterAction(this));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.trial = trial;
        buildLayout();
        pack();
        Point center = ShoppingList.getWindowCenter();
        setLocation(center.x - getSize().width / 2, center.y - getSize().height / 2);
    }

    private void buildLayout() {
        GridBagPanel dataPanel = new GridBagPanel();
        nameField = new JTextField(30);
        registrationField = new JTextField(34);
        // Only the button label and tooltip depend on the edition; both variants use BuyNowAction.
        if (AppEdition.isEditionTwoEnabled()) {
            primaryButton = new JButton(Messages.getMessage("getLicenseKeyButton"));
        } else {
            primaryButton = new JButton(Messages.getMessage("buyNowButton"));
            primaryButton.setToolTipText(Messages.getMessage("buyNowRegistrationTip"));
        }
        primaryButton.addActionListener(new BuyNowAction());
        registerButton = new JButton(Messages.getMessage("registerButton"));
        registerButton.setToolTipText(Messages.getMessage("registerRegistrationTip"));
        registerButton.addActionListener(new RegisterListener(this));
        // In trial mode the third button is a cancel with ConfirmListener2; otherwise it is
        // "register later" with CancelListener.
        if (trial) {
            cancelButton = new JButton(Messages.getMessage("cancelButton"));
            cancelButton.setToolTipText(Messages.getMessage("cancelRegistrationTip"));
            cancelButton.addActionListener(new ConfirmListener2(this));
        } else {
            cancelButton = new JButton(Messages.getMessage("registerLaterButton"));
            cancelButton.setToolTipText(Messages.getMessage("registerLaterRegistrationTip"));
            cancelButton.addActionListener(new CancelListener(this));
        }
        // Prompts sit in column 0 with no weight; the two text fields in column 1 have weight 1
        // and take the spare width.
        dataPanel.addWithMargins(new JLabel(Messages.getMessage("namePrompt")), 0, 0, 1, 1,
                5,
                5,
                0, 0,
                GridBagConstraints.HORIZONTAL);
        dataPanel.addWithMargins(nameField, 1, 0, 1, 1,
                5,
                5,
                1, 0,
                GridBagConstraints.HORIZONTAL);
        dataPanel.addWithMargins(new JLabel(Messages.getMessage("registrationNumberPrompt")), 0, 1, 1, 1,
                5,
                5,
                0, 0,
                GridBagConstraints.HORIZONTAL);
        dataPanel.addWithMargins(registrationField, 1, 1, 1, 1,
                5,
                5,
                1, 0,
                GridBagConstraints.HORIZONTAL);
        GridBagPanel topPanel = new GridBagPanel();
        // The data panel spans all three button columns, so the fields stretch across the dialog's
        // width.
        topPanel.addWithMargins(dataPanel, 0, 0, 3, 1,
                5,
                5,
                1, 0,
                GridBagConstraints.HORIZONTAL);
        topPanel.addWithMargins(primaryButton, 0, 1, 1, 1,
                5,
                5,
                1, 1,
                GridBagConstraints.NONE);
        topPanel.addWithMargins(registerButton, 1, 1, 1, 1,
                5,
                5,
                1, 1,
                GridBagConstraints.NONE);
        topPanel.addWithMargins(cancelButton, 2, 1, 1, 1,
                5,
                5,
                1, 1,
                GridBagConstraints.NONE);
        getContentPane().add(topPanel);
        // Pressing Enter in the dialog fires the primary button.
        getRootPane().setDefaultButton(primaryButton);
    }

    /**
     * Overrides Component.getName, so any code asking this dialog for its component name gets the
     * typed name instead.
     */
    @Override
    public String getName() {
        return nameField.getText();
    }

    final String getRegistrationNumber() {
        return registrationField.getText();
    }

    public int showDialog() {
        // On a modal dialog show() blocks until the dialog is hidden or disposed, so result is
        // read after the user has closed it.
        show();
        return result;
    }

    protected void cancelDialog() {
        // result is reset before dispose, so showDialog returns 0 after this call.
        result = 0;
        dispose();
    }
}
