/*
 * Modal dialog that asks for the current email and password and for a new email and password,
 * pre-filling both email fields from stored preferences. The Update button hands the dialog to
 * UpdateAccountListener and is the default button for Enter. The Cancel button and the Escape key
 * both dispose the dialog. The constructor builds, sizes, centers and shows the dialog; because it
 * is modal, showing it blocks until the dialog closes.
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class UpdateLoginDialog extends JDialog {

   JTextField emailField;

   /**
    * Holds a JPasswordField, declared as JTextField, and so does newPasswordField.
    */
   JTextField passwordField;

   JTextField newEmailField;

   JTextField newPasswordField;

   public UpdateLoginDialog() {
      // A new JFrame that is never displayed serves as the owner, and the true flag makes the
      // dialog modal.
      super(new JFrame(), Messages.getMessage("updateLoginInfoTitle"), true);

      //Handle window closing correctly.
      KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

      ((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "cancelUpdate");
      ((JComponent) getContentPane()).getActionMap().put("cancelUpdate", new CancelUpdateAction(this));

      // The close button and the Escape binding both dispose the dialog rather than hide it, which
      // releases its resources.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      layoutWidgets();
      // pack has to follow layoutWidgets so that getSize reflects the added components, and has to
      // precede setLocation, which centers the dialog using that size.
      pack();

      Point center = ShoppingList.getWindowCenter();
      setLocation(center.x - getSize().width / 2, center.y - getSize().height / 2);

      // show is the older form of setVisible(true). For a modal dialog it blocks until the dialog
      // is disposed, so the constructor returns only then.
      show();
   }

   private void layoutWidgets() {
      GridBagPanel mainPanel = new GridBagPanel();

      // Built with the DBemail preference, then overwritten by emailFrom whenever that preference
      // is non-empty.
      emailField = new SizedTextField(ShoppingList.getPreference("DBemail"), 200);
      if (! ShoppingList.getPreference("emailFrom").equals("")) {
    	  emailField.setText(ShoppingList.getPreference("emailFrom"));
      }
      passwordField = new JPasswordField("");

      // The new-email field also starts out as emailFrom when that preference is set.
      newEmailField = new SizedTextField("", 200);
      if (! ShoppingList.getPreference("emailFrom").equals("")) {
    	    newEmailField.setText(ShoppingList.getPreference("emailFrom"));
      }
      newPasswordField = new JPasswordField("");

      // Labels fill the first column and fields the second, one row per prompt. Only the fields
      // carry horizontal weight, so they take up any extra width.
      mainPanel.addWithMargins(new JLabel(Messages.getMessage("emailPrompt")), 
                     0, 0, 1, 1, 5, 5, 0.0, 0.0, GridBagConstraints.BOTH);
      mainPanel.addWithMargins(emailField, 1, 0, 1, 1, 5, 5, 1.0, 0.0, GridBagConstraints.BOTH);

      mainPanel.addWithMargins(new JLabel(Messages.getMessage("passwordPrompt")), 
                     0, 1, 1, 1, 5, 5, 0.0, 0.0, GridBagConstraints.BOTH);
      mainPanel.addWithMargins(passwordField, 1, 1, 1, 1, 5, 5, 1.0, 0.0, 
	           GridBagConstraints.BOTH);

      mainPanel.addWithMargins(new JLabel(Messages.getMessage("newEmailPrompt")), 
                     0, 2, 1, 1, 5, 5, 0.0, 0.0, GridBagConstraints.BOTH);
      mainPanel.addWithMargins(newEmailField, 1, 2, 1, 1, 5, 5, 1.0, 0.0, 
	           GridBagConstraints.BOTH);

      mainPanel.addWithMargins(new JLabel(Messages.getMessage("newPasswordPrompt")), 
                     0, 3, 1, 1, 5, 5, 0.0, 0.0, GridBagConstraints.BOTH);
      mainPanel.addWithMargins(newPasswordField, 1, 3, 1, 1, 5, 5, 1.0, 0.0, 
	           GridBagConstraints.BOTH);


      GridBagPanel buttonPanel = new GridBagPanel();

      JButton updateButton = new JButton(Messages.getMessage("updateAccountButton"));
      updateButton.addActionListener(new UpdateAccountListener(this));
      JButton cancelButton = new JButton(Messages.getMessage("cancelButton"));
      cancelButton.addActionListener(new CancelUpdateListener(this));

      buttonPanel.addWithMargins(updateButton, 0, 0, 1, 1, 5, 5, 0.0, 0.0, 
                       GridBagConstraints.NONE);
      buttonPanel.addWithMargins(cancelButton, 2, 0, 1, 1, 5, 5, 0.0, 0.0, 
                       GridBagConstraints.NONE);
      // The button panel spans both columns below the fields and takes the vertical weight, so any
      // extra height goes to it.
      mainPanel.addWithMargins(buttonPanel, 0, 4, 2, 1, 0, 0, 0.0, 1.0,            
                     GridBagConstraints.BOTH);

      getContentPane().add(mainPanel);
      // Makes the Enter key fire the update listener.
      getRootPane().setDefaultButton(updateButton);
   }
}
