package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeUtility;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

	/** Commonly used helper methods and constants */
	public class AppUtils {

		/** Accented characters, the hyphen and the apostrophe */
		public static final char [] ACCENT_CHARS = new char [] {
			'-', '\'',
			'\u00C0', '\u00E0', '\u00C1', '\u00D1', '\u00E1', '\u00F1',
			'\u00C2', '\u00D2', '\u00E2', '\u00F2', '\u00D3', '\u00F3', '\u00B4',
			'\u00C4', '\u00D4', '\u00E4', '\u00F4',
			'\u00C6', '\u00D6', '\u00E6', '\u00F6',
			'\u00C7', '\u00E7', '\u00C8', '\u00E8', '\u00C9', '\u00D9', '\u00E9',
			'\u00F9', '\u00CA', '\u00DA', '\u00EA', '\u00FA',
			'\u00CB', '\u00DB', '\u00EB', '\u00FB',
			'\u00CC', '\u00DC', '\u00EC', '\u00FC',
			'\u00CD', '\u00DD', '\u00ED', '\u00FD',
			'\u00CE', '\u00EE',
			'\u00CF', '\u00DF', '\u00EF', '\u00FF'

		};

		/** Escaped accented characters, the hyphen and the apostrophe */
		public static final String [] ACCENT_ESCAPES = new String [] {
			"\\-", "\\'",
			"\\u00C0", "\\u00E0", "\\u00C1", "\\u00D1", "\\u00E1",
			"\\u00F1", "\\u00C2", "\\u00D2", "\\u00E2", "\\u00F2", "\\u00D3",
			"\\u00F3", "\\u00B4", "\\u00C4", "\\u00D4", "\\u00E4", "\\u00F4",
			"\\u00C6", "\\u00D6", "\\u00E6", "\\u00F6",
			"\\u00C7", "\\u00E7", "\\u00C8", "\\u00E8", "\\u00C9", "\\u00D9",
			"\\u00E9", "\\u00F9", "\\u00CA", "\\u00DA", "\\u00EA", "\\u00FA",
			"\\u00CB", "\\u00DB", "\\u00EB", "\\u00FB",
			"\\u00CC", "\\u00DC", "\\u00EC", "\\u00FC",
			"\\u00CD", "\\u00DD", "\\u00ED", "\\u00FD",
			"\\u00CE", "\\u00EE",
			"\\u00CF", "\\u00DF", "\\u00EF", "\\u00FF"
		};

		/** Non-accented replacements, in the order of ACCENT_CHARS */
		public static final String[] ACCENT_REPLACEMENTS = {
			" ", " ",
			"A", "a", "A", "N", "a", "n", "A", "O", "a", "o", "O", "o", " ",
			"Ae", "O", "ae", "o", "AE", "Oe", "ae", "oe",
			"C", "c", "E", "e", "E", "U", "e", "u", "E", "U", "e", "u", "E", "U",
			"e", "u", "I", "Ue", "i", "ue", "I", "Y", "i", "y", "I", "i", "I",
			"ss", "i", "y",
		};

		/** The comma separator char (Strings may include comma characters) */
		public static final char [] COMMA_CHARS = new char []{','};

		/** The comma separator escape sequence (Pattern needs an escape) */
		public static final String [] COMMA_ESCAPES = new String []{"\\,"};

		private static final Hashtable accentMap = new Hashtable();

		/** Pattern matching the escaped characters, for removeAccents. */
		public static final Pattern ACCENT_PATTERN;

		static {
			StringBuffer buf = new StringBuffer("[");
			for (int k = 0; k < ACCENT_ESCAPES.length; k++) {
				buf.append(ACCENT_ESCAPES[k]);
			}
			for (int k = 0; k < COMMA_ESCAPES.length; k++) {
				buf.append(COMMA_ESCAPES[k]);
			}
			buf.append("]");
			ACCENT_PATTERN = Pattern.compile(buf.toString());
		}

		static {
			for (int k = 0; k < ACCENT_CHARS.length; k++) {
				String key = new String(new char [] {ACCENT_CHARS[k]});
				accentMap.put(key, ACCENT_REPLACEMENTS[k]);
			}
			for (int k = 0; k < COMMA_CHARS.length; k++) {
				String key = new String(new char [] {COMMA_CHARS[k]});
				accentMap.put(key, "");
			}
		}

		/**
		 * Return the Unicode string with characters escaped for insertion in XML.
		 *
		 * @param original the Unicode string
		 * @return the given string escaped
		 */
		public static String escapeXml(String original) {
			int size = original.length();
			StringBuffer escaped = new StringBuffer("");
			// For each code point
			for (int k = 0; k < size; ) {
				int theChar = original.codePointAt(k);
				if (theChar > "\uFFFF".codePointAt(0)) {
					escaped.append("\uFFFD");
					k += Character.charCount(theChar);
					continue;
				}
				if (!Character.isValidCodePoint(theChar)) {
					escaped.append("\uFFFD");
					k += Character.charCount(theChar);
					continue;
				}
				if (theChar == '<')
					escaped.append("&lt;");
				else if (theChar == '>')
					escaped.append("&gt;");
				else if (theChar == '&')
					escaped.append("&amp;");
				else if (theChar == '\'')
					escaped.append("&apos;");
				else if (theChar == '\"')
					escaped.append("&quot;");
				else if (theChar == 0x0B || theChar == 0x0C)
					// Vertical tab and form feed are dropped
					;
				else if (theChar >= 0x20 || theChar == '\u0009' ||
						theChar == '\n' || theChar == '\r')
					escaped.appendCodePoint(theChar);
				k+= Character.charCount(theChar);
			}
			return escaped.toString();
		}

		/**
		 * Return a reader using the connection's character encoding, or the
		 * system default encoding if none is specified.
		 *
		 * @param connection the already opened URL connection
		 * @param displayProgress set to true if progress should be displayed
		 * @param parent the parent component, or null to use the screen
		 * @param message the progress message
		 */
		public static BufferedReader openReader(
			final HttpURLConnection connection, boolean displayProgress,
			Component parent, String message
			) throws IOException {
			String encoding = null;
			String contentType = connection.getContentType();
			if (contentType != null) {
				int begin = contentType.indexOf("charset=") + 8;
				int end = contentType.indexOf(";", begin);
					if (begin > 7) { // "charset=" was found
					if (end == -1) {
						encoding = contentType.substring(begin);
					} else {
						encoding = contentType.substring(begin, end);
					}
				}
			}
			InputStream stream = connection.getInputStream();
			if (displayProgress) {
				stream =
					new ProgressMonitorInputStream(parent, message, stream);
			}
			if (encoding != null) {
				try {
					return new BufferedReader(new InputStreamReader(
						stream, encoding));
				} catch (UnsupportedEncodingException e) {
					// Use the default system encoding
				}
			}
			return new BufferedReader(new InputStreamReader(stream));
		}

		/**
		 * Convert a font style attribute to the corresponding name String.
		 *
		 * @param style the font style
		 * @return the String value of the style
		 */
		public static String fontStyleName(int style) {
			if (style == 1) {
				return "BOLD";
			}
			if (style == 2) {
				return "ITALIC";
			}
			if (style == 3) {
				return "BOLDITALIC";
			}
			return "PLAIN";
		}

		/**
		 * Create a font given a name, style, and size of the font.
		 *
		 * @param name the font family name. e.g. "Helvetica"
		 * @param style the style of the font e.g. bold, italic, plain
		 * @param size the size of the font in points
		 * @return a new font
		 */
		public static Font createFont(String name, int style, int size) {
			return Font.decode(
				name + "-" + fontStyleName(style) + "-" + String.valueOf(size));
		}

		/** Cached object for a standard size icon */
		public final static Icon RIGHT_ARROW_ICON = new RightArrowIcon();

		/** Cached object for a standard size icon */
		public final static Icon DOWN_ARROW_ICON = new DownArrowIcon();

		/**
		 * Load the given icon from the Images directory.
		 *
		 * @param name the file name of the image
		 */
		public static ImageIcon loadIcon(String name) {
			return loadScaledIcon(name, 32);
		}

		/**
		 * Load the given icon from the Images directory, and scale by the
		 * specified size.
		 *
		 * @param name the file name of the image
		 * @param size the size to scale to
		 */
		public static ImageIcon loadScaledIcon(String name, int size) {
			return new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ClassLoader.getSystemResource("Images/" + name))
				.getScaledInstance(size, size, 0));
		}

		/**
		 * Load the given icon from the Images directory, and
		 * scale by the specified size.
		 * Create an ImageIcon from an image file.
		 * @param name the file name of the image
		 * @param size_x the width to scale to
		 * @param size_y the height to scale to
		 */
		public static ImageIcon loadIconSized(String name,
											  int size_x, int size_y) {
			return new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ClassLoader.getSystemResource("Images/" + name))
				.getScaledInstance(size_x, size_y, 0));
		}

		/**
		 * Create a toolbar button from an action if it has an icon,
		 * otherwise create an ordinary button.
		 * @param action the action object
		 * @param altName the tooltip
		 * @return the JButton
		 */
		public static JButton createToolButton(
			Action action, String altName) {

			JButton button = new JButton(action);
			if (action.getValue(Action.SMALL_ICON) != null) {
				button.setContentAreaFilled(false);
				button.setBorderPainted(false);
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
				if (!System.getProperty("java.specification.version").
					equals("1.3")) {
					button.setIconTextGap(1);
				}
				button.setText(null);
				button.setToolTipText(altName);
				button.setFont(ShoppingList.smallFont);
			} else { // Ordinary button
				button.setText(altName);
				button.setFont(button.getFont().deriveFont(Font.BOLD));
				button.setMargin(new Insets(5, 10, 5, 10));
			}
			return button;
		}

		/**
		 * Create a toolbar button from an action if it has an icon,
		 * otherwise create an ordinary button.
		 * Display a mnemonic character on Windows.
		 * @param action the action object
		 * @param altName the tooltip
		 * @param mnemonic the upper case mnemonic character
		 * @return the JButton
		 */
		public static JButton createMnemonicToolButton(
			Action action, String altName, int mnemonic) {

			JButton button = new JButton(action);
			if (action.getValue(Action.SMALL_ICON) != null) {
				button.setContentAreaFilled(false);
				button.setBorderPainted(false);
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
				if (!System.getProperty("java.specification.version").
					equals("1.3")) {
					button.setIconTextGap(1);
				}
				button.setText(null);
				button.setToolTipText(altName);
				button.setFont(ShoppingList.smallFont);
				if (!Messages.isMacOs()) {
					button.setMnemonic(mnemonic);
				}
			} else { // Ordinary button
				button.setText(altName);
				button.setFont(button.getFont().deriveFont(Font.BOLD));
				button.setMargin(new Insets(5, 10, 5, 10));
			}
			return button;
		}

		/**
		 * Create a toolbar button from an icon, otherwise create
		 * an ordinary button.
		 * @param icon the icon
		 * @param altName the tooltip
		 * @return the JButton
		 */
		public static JButton createIconButton(
			ImageIcon icon, String altName) {

			JButton button = new JButton(icon);
			if (icon != null) {
				button.setContentAreaFilled(false);
				button.setBorderPainted(false);
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
				if (!System.getProperty("java.specification.version").
					equals("1.3")) {
					button.setIconTextGap(1);
				}
				button.setText(null);
				button.setToolTipText(altName);
				button.setFont(ShoppingList.smallFont);
			} else { // Ordinary button
				button.setText(altName);
				button.setFont(button.getFont().deriveFont(Font.BOLD));
				button.setMargin(new Insets(5, 10, 5, 10));
			}
			return button;
		}

		/**
		 * Create a toolbar button from an icon, otherwise create
		 * an ordinary button.
		 * @param icon the icon
		 * @param altName the alternate text
		 * @param toolTip the tooltip
		 * @return the JButton
		 */
		public static JButton createIconButtonWithTooltip(
			ImageIcon icon, String altName, String toolTip) {

			JButton button = new JButton(icon);
			if (icon != null) {
				button.setContentAreaFilled(false);
				button.setBorderPainted(false);
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
				if (!System.getProperty("java.specification.version").
					equals("1.3")) {
					button.setIconTextGap(1);
				}
				button.setText(null);
				button.setFont(ShoppingList.smallFont);
				button.setToolTipText(altName);
			} else { // Ordinary button
				button.setText(altName);
				button.setToolTipText(toolTip);
				button.setFont(button.getFont().deriveFont(Font.BOLD));
				button.setMargin(new Insets(5, 10, 5, 10));
			}
			return button;
		}

		/**
		 * Create a toolbar button from an icon, otherwise create
		 * an ordinary button.
		 * Display a mnemonic character on Windows.
		 * @param icon the icon
		 * @param altName the alternate text
		 * @param toolTip the tooltip
		 * @param mnemonic the upper case mnemonic character
		 * @return the JButton
		 */
		public static JButton createMnemonicIconButton(
			ImageIcon icon, String altName, String toolTip, int mnemonic) {

			JButton button = new JButton(icon);
			if (icon != null) {
				button.setContentAreaFilled(false);
				button.setBorderPainted(false);
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
				if (!System.getProperty("java.specification.version").
					equals("1.3")) {
					button.setIconTextGap(1);
				}
				button.setText(null);
				button.setFont(ShoppingList.smallFont);
				button.setToolTipText(altName);
				if (!Messages.isMacOs()) {
					button.setMnemonic(mnemonic);
				}
			} else { // Ordinary button
				button.setText(altName);
				button.setToolTipText(toolTip);
				button.setFont(button.getFont().deriveFont(Font.BOLD));
				button.setMargin(new Insets(5, 10, 5, 10));
			}
			return button;
		}

		/**
		 * Split a string at its white space characters.
		 * On Java 1.3 only spaces are used as separators.
		 *
		 * @param value the string to split
		 * @return an array of the split string
		 */
		public static String [] splitWhitespace(String value) {
			String[] method;
			if (!System.getProperty("java.specification.version").
				equals("1.3")) {
				method = value.split("\\s+");
			} else {
				Vector vec = new Vector();
				value = value.trim();
				while (!value.equals("")) {
					int index = value.indexOf(' ');
					if (index != -1) {
						vec.add(value.substring(0,index));
						value = value.substring(index).trim();
					} else {
						vec.add(value);
						value = "";
					}
				}
				method = new String[vec.size()];
				for (int k = 0; k < vec.size(); k++) {
					method[k] = (String) vec.get(k);
				}
			}
			return method;
		}

		/**
		 * Replace just the first occurrence of the given substring.
		 *
		 * @param value the string to analyze
		 * @param oldString the value to be replaced
		 * @param newString the value to replace with
		 * @return the String with the first occurrence replaced
		 */
		public static String replaceFirst(
			String value, String oldString, String newString) {

			int index = value.indexOf(oldString);
			if (index > -1) {
				value = value.substring(0, index) + newString +
					value.substring(index + oldString.length());
			}
			return value;
		}

		/**
		 * Split a string on the given separator character. Keep empty
		 * strings between separators and at either end.
		 *
		 * @param value the string to split
		 * @param separator the separator
		 * @return a string array of the tokens
		 */
		public static String [] splitOn(String value, char separator) {
			Vector vec = new Vector();
			while (!value.equals("")) {
				int index = value.indexOf(separator);
				if (index == -1) {
					vec.add(value);
					value = "";
				} else if (index == value.length() - 1) {
					vec.add(value.substring(0, index));
					value = "";
					vec.add(value);
				} else {
					vec.add(value.substring(0, index));
					value = value.substring(index + 1);
				}
			}
			String[] method = new String[vec.size()];
			for (int k = 0; k < vec.size(); k++) {
				method[k] = (String) vec.get(k);
			}
			return method;
		}

		/**
		 * Join the word tokens on the separator character
		 * by inserting the special string between words.
		 *
		 * @param value the string to join
		 * @param token the separator character
		 * @param sub the separator string to insert
		 * @return a single string of tokens joined by the separator
		 */
		public static String joinTokens(
			String value, char token, String sub) {

			String[] tokens = splitOn(value, token);
			if (tokens.length > 0) {
				value = tokens[0];
				for (int k = 1; k < tokens.length; k++) {
					value += sub + tokens[k];
				}
			} else {
				value = "";
			}
			return value;
		}

		/**
		 * Combine the word tokens on the separator character.
		 *
		 * @param value the string to join
		 * @param token the separator character
		 * @return a single string of tokens joined by the separator
		 */
		public static String concatTokens(String value, char token) {
			String[] tokens = splitOn(value, token);
			if (tokens.length > 0) {
				value = tokens[0];
				for (int k = 1; k < tokens.length; k++) {
					value += tokens[k];
				}
			} else {
				value = "";
			}
			return value;
		}

		/**
		 * Return true if the regex String argument matches this String
		 * value. On Java 1.3 the pattern is searched as plain text.
		 * @param value the string to test
		 * @param pattern the pattern to match
		 * @return the boolean success value
		 */
		public static boolean matchesPattern(String value, String pattern) {
			if (!System.getProperty("java.specification.version").
				equals("1.3")) {
				return value.matches(pattern);
			} else {
				return value.indexOf(pattern) > -1;
			}
		}

		/** Command used to open web page links in the system browser */
		static String openCommand;

		/** Text to be prefixed to the URL in the open command */
		static String openPrefix;

		/** Text to be appended to the URL in the open command */
		static String openSuffix;

		/** Initialize the commandLine strings */
		static {
			if (Messages.isMacOs()) {
				openCommand = "open"; // Open browser on all URLs
				openPrefix = "";
				openSuffix = "";
			} else {
				openCommand = "explorer.exe";
					// Calls Windows Explorer with the URL file
				openPrefix = "\"";
				openSuffix = "\"";
			}
		}

		/**
		 * Remove the accents in the text, and remove commas.
		 * @param value the Unicode string to replace
		 * @return the String without accents and comma characters.
		 */
		public static String removeAccents(String value) {
			Matcher matcher = ACCENT_PATTERN.matcher(value);
			StringBuffer result = new StringBuffer();
			while (matcher.find()) {
				String group = matcher.group();
				String replace = (String) accentMap.get(group);
				if (replace == null) {
					replace = "";
				}
				matcher.appendReplacement(result, replace);
			}
			matcher.appendTail(result);
			value = result.toString();
			return value;
		}

		/**
		 * Open the default browser with the given HTML file or other URL
		 * @param urlLocation the full URI
		 * @return true if successful
		 */
		public static boolean openUrl(
			String urlLocation,
			StringWriter inWriter, StringWriter errWriter
			) {
				if (Messages.isMacOs()) {
					try {
						Desktop.getDesktop().browse(new URI(urlLocation));
						return true;
					} catch (IOException e) {
						e.printStackTrace(new PrintWriter(errWriter));
						return false;
					} catch (URISyntaxException e) {
						e.printStackTrace(new PrintWriter(errWriter));
						return false;
					}
				} else {
					return ProcessRunner.run(
						new String[] {openCommand,
						openPrefix + urlLocation + openSuffix},
						inWriter, errWriter);
				}
			}

		/**
		 * Open the default application for this file, if there is one
		 *
		 * @param file the file to open
		 * @return true if successful
		 */
		public static boolean openFile(
			File file, StringWriter inWriter, StringWriter errWriter) {

			return ProcessRunner.run(
				new String[] {openCommand,
				openPrefix + file.toString() + openSuffix},
				inWriter, errWriter);
		}

		/**
		 * Copy the file directly.
		 *
		 * @param src the source file
		 * @param dest the destination file
		 */
		public static void copyFile(
			File src, File dest) throws java.io.IOException {

			BufferedOutputStream out = null;
			BufferedInputStream in = null;
			try {
				out = new BufferedOutputStream(
					new FileOutputStream(dest));
				in = new BufferedInputStream(new FileInputStream(src));
				AppUtils.copyStream(in, out);
			} finally {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
		}

		/**
		 * Copy a stream to a file.
		 *
		 * @param in the input stream
		 * @param toFile the file to receive the copy
		 */
		public static void copyStreamToFile(
			InputStream in, File toFile) throws IOException {

			BufferedOutputStream out = null;
			try {
				out =
					new BufferedOutputStream(new FileOutputStream(toFile));
				AppUtils.copyStream(in, out);
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}

		/**
		 * Copy a file to a stream.
		 *
		 * @param fromFile the file to copy
		 * @param out the output stream
		 */
		public static void copyFileToStream(
			File fromFile, OutputStream out) throws IOException {

			BufferedInputStream in = null;
			try {
				in = new BufferedInputStream(
					new FileInputStream(fromFile));
				AppUtils.copyStream(in, out);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}

		/**
		 * Copy the file as a stream of bytes
		 *
		 * @param in the stream input
		 * @param out the stream output
		 */
		public static void copyStream(
			InputStream in, OutputStream out) throws IOException {

			byte [] buf = new byte[1000];
			int count;
			while ((count = in.read(buf,0,1000)) > -1) {
				out.write(buf, 0, count);
			}
			out.flush();
		}

		/**
		 * Create the file if it does not exist yet, and prepare it.
		 *
		 * @param file the file to create
		 * @return true if the file was created and prepared
		 */
		public static boolean createFileIfAbsent(File file) {
			boolean result = false;
			if (Messages.isMacOs()) {
				try {
					if (file.createNewFile()) {
						result = prepareFile(file);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Prepare the given file. No preparation is done.
		 *
		 * @param file the file to prepare
		 * @return always false
		 */
		public static boolean prepareFile(File file) {
			boolean result = false;
			StringWriter out = new StringWriter();
			StringWriter err = new StringWriter();
			if (Messages.isMacOs()) {
				return result;
			}
			return false;
		}

		/**
		 * Show a simple HTML message dialog.
		 * Make text wrap if it is long.
		 *
		 * @param parent the parent component of the dialog
		 * @param message the message to display
		 */
		public static void showHtmlMessage(
			Component parent, String message) {

			String multiMessage;
			if (message.length() > 60) {
				multiMessage = "<HTML><DIV style=\"width:" + 400 + "px\">"
					+ message;
			} else {
				multiMessage = "<HTML>" + message;
			}
			JOptionPane.showMessageDialog(
				parent, new JLabel(multiMessage));

		}

		/**
		 * Show a simple HTML message dialog with a null parent.
		 *
		 * @param message the message to display
		 */
		public static void showMessage(String message) {

			showHtmlMessage((Component) null, message);
		}

		/**
		 * Show a simple HTML question dialog with OK and Cancel buttons.
		 * Make text wrap if it is long.
		 *
		 * @param parent the parent component of the dialog
		 * @param question the question to ask
		 * @return true if OK was clicked
		 */
		public static boolean showYesNo(
			Component parent, String question) {

			String multiMessage;
			if (question.length() > 60) {
				multiMessage = "<HTML><DIV style=\"width:" + 400 + "px\">"
					+ question;
			} else {
				multiMessage = "<HTML>" + question;
			}
			int result = JOptionPane.showConfirmDialog(
				parent, new JLabel(multiMessage),
				null, JOptionPane.OK_CANCEL_OPTION);
			return result == JOptionPane.OK_OPTION;
		}

		/**
		 * Show a simple HTML question dialog with Yes and No buttons.
		 * Make text wrap if it is long.
		 *
		 * @param parent the parent component of the dialog
		 * @param message the question to ask
		 * @return true if Yes was clicked
		 */
		public static boolean showOkCancel(
			Component parent, String message) {

			String multiMessage;
			if (message.length() > 60) {
				multiMessage = "<HTML><DIV style=\"width:" + 400 + "px\">"
					+ message;
			} else {
				multiMessage = "<HTML>" + message;
			}
			int result = JOptionPane.showConfirmDialog(
				parent, new JLabel(multiMessage),
				null, JOptionPane.YES_NO_OPTION);
			return result == JOptionPane.YES_OPTION;
		}

		/**
		 * Create a locale from a name of the form language_country_variant,
		 * where country and variant are optional.
		 *
		 * @param localeName the locale name
		 * @return the locale
		 */
		public static Locale parseLocale(String localeName) {
			String [] splits = splitOn(localeName, '_');
			if (splits.length == 3) {
				return new Locale(splits[0], splits[1], splits[2]);
			} else if (splits.length == 2) {
				return new Locale(splits[0], splits[1]);
			}
			return new Locale(splits[0]);
		}

		/**
		 * Show an HTML message dialog with two choices, one of which opens
		 * the given URL in the browser.
		 *
		 * @param parent the parent component of the dialog
		 * @param message the message to display
		 * @param title the title of the dialog
		 * @param optionText the text of the link choice
		 * @param url the desired destination of the link
		 * @param errMessage the error to log if the process fails
		 * @return false if opening the link failed with error output,
		 *         otherwise true
		 */
		public static boolean showLinkDialog(
			Component parent,
			String message, String title, String optionText,
			String url, String errMessage
			) {

			JLabel label = new JLabel(
				"<HTML><DIV style=\"width:" + 400 + "px\">" + message);
			int option = JOptionPane.showOptionDialog(
				parent, label, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE,
				null,
				new String [] { optionText,
					Messages.getMessage("closeButton") },
				optionText);
			if (option == JOptionPane.YES_OPTION) {
				StringWriter inWriter = new StringWriter();
				StringWriter errWriter = new StringWriter();
				if (!openUrl(url, inWriter, errWriter)) {
					if (!errWriter.toString().equals("")) {
						System.err.println(errMessage);
						System.err.println(errWriter.toString());
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * Encode the image in memory in base64 format suitable for saving
		 * to a text file.
		 * @param image the image to encode
		 * @return the string in base64 format
		 */
		public static String encodeImageBase64(BufferedImage image) {
			try {
				// Converting the image to base64 using streams.
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				// Get the base64 encoder output stream.
				OutputStream decodeOut = MimeUtility.encode(outStream, "base64");
					// Encode the buffered image object.
				ImageIO.write(image, "JPEG", decodeOut); 
					// Flush the encoder buffer.
				decodeOut.flush(); 
				String base64 = outStream.toString(); 
				decodeOut.close(); 
				return base64;
			} catch (Throwable t) {
				throw rethrowUnchecked(t);
			}
		}

		/**
		 * Decode the image from the given string in base64 format.
		 * @param base64string the image as a String
		 * @return the BufferedImage
		 */
		public static BufferedImage decodeImageBase64(String base64string) throws IOException, javax.mail.MessagingException {
			try {
				InputStream inputDecoderStream = MimeUtility
					.decode(new ByteArrayInputStream(base64string.getBytes(
					)), "base64");
				// Read the image from the decoded stream.
				BufferedImage image = ImageIO.read(inputDecoderStream); 
					// Always close the Streams.
				inputDecoderStream.close(); 
				return image;
			} catch (Throwable t) {
				throw rethrowUnchecked(t);
			}
		}

		/**
		 * Return a non-cryptographic hash code for the String using '31' as
		 * one of the multiplication terms. This algorithm matches Java's
		 * String.hashCode method.
		 */
		public static int javaStringHash(String string) {
			int h = 0;
			int ptr = 0;
			int length = string.length();
			for(int k = 0 ; k < length; k++) {
				h = 31 * h + string.charAt(ptr++);
			}
			return h;
		}

		/**
		 * Return the text in the node's first child, or an empty string
		 * if there is none.
		 *
		 * @param node the XML dom node
		 * @return the text contained in the node
		 */
		public static String getNodeText(Node node) {
			try {
				return node.getChildNodes().item(0).getNodeValue();
			} catch (Exception ex) {
				return "";
			}
		}

		/**
		 * Return the text in the first child element with the given tag,
		 * or an empty string if there is none.
		 *
		 * @param node the XML dom node
		 * @param tag the tag name of the child element
		 * @return the text contained in the child element
		 */
		public static String getChildText(Node node, String tag) {
			try {
				return ((Element) node).getElementsByTagName(tag).
					item(0).getChildNodes().item(0).getNodeValue();
			} catch (ClassCastException ex) {
				ex.printStackTrace();
				return "";
			} catch (Exception ex) {
				return "";
			}
		}

		/** Rethrow the given throwable unchanged, without declaring it. */
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(
			Throwable thrown) throws T {
			throw (T) thrown;
		}

	
		/**
		 * @return the lock code of a cookbook locked with the given password (never -1, which means unlocked)
		 */
		public static int hashPassword(String password) {
			return password.hashCode() & 0x7fffffff;
		}
}
