package norrirex.shoppinglist;

import java.awt.Component;
import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Helpers of the 001 panels for buttons, icons, files, text and messages;
 * the ones the program has already come from AppUtils.
 */
public class Dialogs extends AppUtils {

	/** Icons of an expanded and a collapsed group row (the look and feel's tree icons). */
	public static final javax.swing.Icon expandedIcon = javax.swing.UIManager.getIcon("Tree.expandedIcon");
	public static final javax.swing.Icon collapsedIcon = javax.swing.UIManager.getIcon("Tree.collapsedIcon");

	/** Creates a toolbar button for the action, with a mnemonic. */
	public static JButton createButton(Action action, String altName, char mnemonic) {
		return createMnemonicToolButton(action, altName, mnemonic);
	}

	/** Creates a toolbar button for the action. */
	public static JButton createButton(Action action, String altName) {
		return createToolButton(action, altName);
	}

	/** Creates a button showing the named icon scaled to the given size. */
	public static JButton createIconButton(String iconName, int size) {
		return createIconButton(loadScaledIcon(iconName, size), null);
	}

	/** Loads the named icon scaled to the given size. */
	public static ImageIcon loadIcon(String name, int size) {
		return loadScaledIcon(name, size);
	}

	/** Sets the text (when given) and the tooltip of the button. */
	public static JButton decorateButton(JButton button, String text, String toolTip) {
		if (text != null)
			button.setText(text);
		button.setToolTipText(toolTip);
		return button;
	}

	/** Creates a button from the icon, with the text and the tooltip. */
	public static JButton decorateButton(ImageIcon icon, String text, String toolTip) {
		return createIconButtonWithTooltip(icon, text, toolTip);
	}

	/** Creates the missing folders above the file. */
	public static boolean prepareFile(File file) {
		File parent = file.getAbsoluteFile().getParentFile();
		return parent == null || parent.isDirectory() || parent.mkdirs();
	}

	/** Replaces every occurrence of the character by the string. */
	public static String replaceChars(String text, char c, String replacement) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == c)
				result.append(replacement);
			else
				result.append(text.charAt(i));
		}
		return result.toString();
	}

	/** Puts the value in place of the placeholder character of the message. */
	public static String substitute(String message, char placeholder, String value) {
		return replaceChars(message, placeholder, value);
	}

	/** Splits the line into the fields between the separators (empty fields kept). */
	public static String[] splitFields(String line, char separator) {
		return splitOn(line, separator);
	}

	/** Shows an error message. */
	public static void showError(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, null, JOptionPane.ERROR_MESSAGE);
	}
}
