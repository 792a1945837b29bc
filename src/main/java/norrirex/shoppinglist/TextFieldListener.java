package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * Listens to text field actions and focus changes in the font settings panel,
 * and refreshes the panel preview.
 */
public class TextFieldListener implements ActionListener, FocusListener {

	final FontSettingsPanel owner;
	String fallbackText;		// Text to restore when an invalid number is entered.

	/**
	 * Initialize the listener for the given panel.
	 * @param owner the panel whose preview is refreshed.
	 */
	public TextFieldListener(FontSettingsPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.previewPanel.refreshPreview();
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Attach only to JTextField sources; any other component throws ClassCastException here.
		JTextField nameField = (JTextField) e.getSource();
		fallbackText = nameField.getText();
	}

	@Override
	public void focusLost(FocusEvent e) {
		JTextField nameField = (JTextField) e.getSource();
		try {
			// Blank, decimal or out-of-int-range text fails, restoring the text from when focus
			// arrived.
			Integer.parseInt(nameField.getText());
		} catch (NumberFormatException err) {
			nameField.setText(fallbackText);
		}
		// Runs after a revert as well.
		owner.previewPanel.refreshPreview();
	}

}
