/*
 * Shows one recipe full screen in a modal, undecorated dialog for cooking, with toolbar buttons
 * and keys for paging, and on macOS optional spoken reading through AppleScript say commands.
 * While the dialog is open it replaces the title, subtitle and text font preferences with the
 * cooking-view ones, and dispose puts the saved values back. Spoken reading walks a list of lines
 * that is built on first use, with a shared cursor, lineIndex, which nextLine advances and which
 * the read-line methods step back before calling it. The mic button toggles between
 * installSpeechCommands, which copies speech scripts and binds eight shortcut keys, and
 * enableSpeech, which removes those bindings again.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.GraphicsDevice;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import norrirex.shoppinglist.applescript.AppleScripter;

public class CookingDialog extends JDialog {

	GraphicsDevice device = null;

	String savedTitleFontSize;
	String savedSubtitleFontSize;
	String savedTextFontSize;

	String savedTitleFontStyle;
	String savedSubtitleFontStyle;
	String savedTextFontStyle;

	String savedTitleFontFamily;
	String savedSubtitleFontFamily;
	String savedTextFontFamily;

	RecipeView scrollPane;

	Recipe recipe;

	Action forwardAction;
	Action backAction;

	JButton micButton;
	boolean speechEnabled = false;

	JToolBar toolBar = null;

	/**
	 * Spoken lines in reading order, built by the first nextLine call and reused afterwards, so
	 * later changes to the recipe are not picked up while this dialog exists.
	 */
	Vector lines = null;
	/**
	 * Set by startReading; the stop and single-line methods and dispose only set this field to
	 * null and never interrupt the thread.
	 */
	Thread readerThread = null;

	/**
	 * Nine script files that installSpeechCommands copies into the speech folder; unlike the next
	 * two arrays, these entries are not matched by index.
	 */
	private final String[] scriptNames = new String[]{
		"Read this recipe.scpt",
		"Continue reading recipe.scpt",
		"Stop reading recipe.scpt",
		"Read next line.scpt",
		"Read previous line.scpt",
		"Read line again.scpt",
		"Move page down.scpt",
		"Move page up.scpt",
		"Stop.scpt"
	};

	/**
	 * Reading shortcuts, each the menu shortcut key plus Shift plus Alt with a letter; the masks
	 * are distinct bits, so adding them gives the same result as OR-ing them. Each entry pairs by
	 * index with actionNames and with the index constants below.
	 */
	private final KeyStroke[] keyStrokes = new KeyStroke[]{
		KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK + InputEvent.ALT_MASK),
		KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK + InputEvent.ALT_MASK),
		KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK + InputEvent.ALT_MASK),
		KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK + InputEvent.ALT_MASK),
		KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK + InputEvent.ALT_MASK),
		KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK + InputEvent.ALT_MASK),
		KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK + InputEvent.ALT_MASK),
		KeyStroke.getKeyStroke(KeyEvent.VK_U, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK + InputEvent.ALT_MASK)
	};

	private final String[] actionNames = new String[]{
		"startReadRecipe",
		"continueReadRecipe",
		"stopReadRecipe",
		"readNextLine",
		"readPreviousLine",
		"readAgainLine",
		"pageDown",
		"pageUp"
	};

	/**
	 * Indices into keyStrokes and actionNames; both arrays hold eight entries, and enableSpeech
	 * relies on the two arrays having the same length.
	 */
	private final int startReadKey = 0;
	private final int continueReadKey = 1;
	private final int stopReadKey = 2;
	private final int nextLineKey = 3;
	private final int previousLineKey = 4;
	private final int againLineKey = 5;
	private final int pageDownKey = 6;
	private final int pageUpKey = 7;

	/**
	 * Cursor into lines; -1 means before the first line, so the next nextLine call returns index
	 * 0, which is the recipe name.
	 */
	private int lineIndex = -1;

	public CookingDialog(JFrame owner, Recipe recipe) {

		// The dialog is modal, so show() at the end of the constructor blocks until the dialog is
		// disposed; all set-up must come before that call.
		super(owner, true);
		this.recipe = recipe;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		setUndecorated(true);

		setResizable(false);

		// Save the font settings, and store the cooking mode settings
		loadFontSettings();

		((JComponent)getContentPane()).setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		// Built after loadFontSettings has swapped in the cooking-view fonts.
		scrollPane = new RecipeView(true);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		scrollPane.setRecipe(recipe);
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setBackground(ShoppingList.getBackgroundColor());

		JButton button = new JButton(AppUtils.loadIcon("back.png"));
		// backAction and forwardAction must exist before the bindScrollKeys calls below, which put
		// them into each component's action map for menu-shortcut Up and Down.
		backAction = new BackAction2(this);
		button.addActionListener(backAction);
		toolBar.add(button);

		button = new JButton(AppUtils.loadIcon("forward.png"));
		forwardAction = new ForwardAction2(this);
		button.addActionListener(forwardAction);
		toolBar.add(button);

		// The mic button is added only on macOS, and only when the Java specification version is
		// none of 1.3, 1.4 or 1.5.
		if (Messages.isMacOs() && !System.getProperty("java.specification.version").equals("1.3") && !System.getProperty("java.specification.version").equals("1.4") && !System.getProperty("java.specification.version").equals("1.5")) {
			micButton = new JButton(AppUtils.loadIcon("mike.png"));
			micButton.addActionListener(new MicToggleListener(this));
			toolBar.add(micButton);
		}

		button = new JButton(AppUtils.loadIcon("close.png"));
		button.addActionListener(new CloseButtonListener(this));
		toolBar.add(button);

		getContentPane().add(toolBar, BorderLayout.NORTH);

		// Bind the scrolling keys on every component that may hold the focus
		bindScrollKeys((JComponent)getContentPane());
		bindScrollKeys(toolBar);
		bindScrollKeys(scrollPane);
		bindScrollKeys(scrollPane.getViewport());

		getContentPane().setFocusable(true);

		// One listener disposes the dialog on any mouse click on the dialog, the scroll pane or
		// its viewport.
		DismissOnClickListener listener = new DismissOnClickListener(this);
		addMouseListener(listener);
		scrollPane.addMouseListener(listener);
		scrollPane.getViewport().addMouseListener(listener);

		// Sized to the full screen and placed 20 pixels down, so the bottom 20 pixels fall below
		// the edge of the screen.
		setSize(Toolkit.getDefaultToolkit().getScreenSize().width, Toolkit.getDefaultToolkit().getScreenSize().height);
		setLocation(0, 20);

		show();

	}

	/**
	 * Copies each speech script that is not yet in the user's speakable-items folder from the
	 * classpath folder AppleScript, then turns speech on. The folder must already exist; if it is
	 * missing, or a copy throws an IOException, the error is spoken and speechEnabled stays false
	 * with no keys bound. Scripts already present are left alone, so the installed message is
	 * spoken only when at least one file was copied.
	 */
	final void installSpeechCommands() {

		File library = new File(Messages.homeFolder + "/Library/Speech/Speakable Items/Application Speakable Items/JavaApplicationStub");

		if (library.exists()) {

			boolean installedSomething = false;

			for (int i = 0; i < scriptNames.length; i++) {

				File script = new File(library, scriptNames[i]);
				if (!script.exists()) {
					InputStream inputStream = null;
					OutputStream outputStream = null;
					try {
						try {
							inputStream = ClassLoader.getSystemResource("AppleScript/" + scriptNames[i]).openStream();
							AppUtils.copyStreamToFile(inputStream, script);
						} finally {
							if (inputStream != null) inputStream.close();
 						}
					} catch (IOException ioException) {
						System.out.println("Error installing the speech commands");
						speak("Error installing the speech commands.");
						ioException.printStackTrace();
						// Returns before speechEnabled is set, so the next mic click tries the
						// install again; files copied before the failure stay in place and are
						// skipped on that next try.
						return;
					}
					installedSomething = true;
				}

			}

			if (installedSomething) speak("The speech commands have been installed. It may take a little while until they are enabled.");

			speechEnabled = true;

			// Enable the shortcut keys
			StartReadAction startReadAction = new StartReadAction(this);
			bindAction(keyStrokes[startReadKey], actionNames[startReadKey], startReadAction);

			ContinueReadAction continueReadAction = new ContinueReadAction(this);
			bindAction(keyStrokes[continueReadKey], actionNames[continueReadKey], continueReadAction);

			StopReadAction stopReadAction = new StopReadAction(this);
			bindAction(keyStrokes[stopReadKey], actionNames[stopReadKey], stopReadAction);

			NextLineAction nextLineAction = new NextLineAction(this);
			bindAction(keyStrokes[nextLineKey], actionNames[nextLineKey], nextLineAction);

			PreviousLineAction previousLineAction = new PreviousLineAction(this);
			bindAction(keyStrokes[previousLineKey], actionNames[previousLineKey], previousLineAction);

			AgainLineAction againLineAction = new AgainLineAction(this);
			bindAction(keyStrokes[againLineKey], actionNames[againLineKey], againLineAction);

			PageDownAction pageDownAction = new PageDownAction(this);
			bindAction(keyStrokes[pageDownKey], actionNames[pageDownKey], pageDownAction);

			PageUpAction pageUpAction = new PageUpAction(this);
			bindAction(keyStrokes[pageUpKey], actionNames[pageUpKey], pageUpAction);

			// The icon switches to nomike.png while speech is on, and enableSpeech switches it
			// back.
			micButton.setIcon(AppUtils.loadIcon("nomike.png"));

		} else {

			System.out.println("Couldn't add the speech commands to " + library.toString());
			speak("Error installing the speech commands.");

		}

	}

	/**
	 * Turns speech off: it clears speechEnabled, removes all eight shortcut bindings from the four
	 * components and restores the mic icon. It leaves readerThread as it is.
	 */
	final void enableSpeech() {

		speechEnabled = false;

		for (int i = 0; i < keyStrokes.length; i++) {
			unbindAction(keyStrokes[i], actionNames[i]);
		}

		micButton.setIcon(AppUtils.loadIcon("mike.png"));

	}

	/**
	 * Puts the binding in the WHEN_IN_FOCUSED_WINDOW maps of the content pane, toolbar, scroll
	 * pane and viewport, so the key works wherever focus sits in the dialog. All four components
	 * share the same action object.
	 */
	private void bindAction(KeyStroke keyStroke, String actionName, AbstractAction action) {
		// Enable the shortcut keys
		((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, actionName);
		((JComponent)getContentPane()).getActionMap().put(actionName, action);

		toolBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, actionName);
		toolBar.getActionMap().put(actionName, action);

		scrollPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, actionName);
		scrollPane.getActionMap().put(actionName, action);

		scrollPane.getViewport().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, actionName);
		scrollPane.getViewport().getActionMap().put(actionName, action);

	}

	/**
	 * Undoes bindAction on the same four components, removing both the keystroke and the action
	 * name.
	 */
	private void unbindAction(KeyStroke keyStroke, String actionName) {
		// Disable the shortcut keys
		((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(keyStroke);
		((JComponent)getContentPane()).getActionMap().remove(actionName);

		toolBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(keyStroke);
		toolBar.getActionMap().remove(actionName);

		scrollPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(keyStroke);
		scrollPane.getActionMap().remove(actionName);

		scrollPane.getViewport().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(keyStroke);
		scrollPane.getViewport().getActionMap().remove(actionName);

	}

	/**
	 * Resetting lineIndex to -1 makes the new reader start from the recipe name, while
	 * startReading alone resumes from the current cursor.
	 */
	final void restartReading() {
		lineIndex = -1;
		startReading();
	}

	/**
	 * Each call starts a new RecipeReader thread and stores it in readerThread; an earlier thread
	 * is not stopped here.
	 */
	final synchronized void startReading() {
		RecipeReader runnable = new RecipeReader(this);
		readerThread = new Thread(runnable);
		readerThread.start();
	}

	/**
	 * nextLine returns null past the last line, and that null is spoken as End of the recipe. The
	 * text goes inside a double-quoted AppleScript string, so it is sanitised first.
	 */
	void speak(String string) {
		if (string == null) string = "End of the recipe";
		AppleScripter.executeScript("say \"" + sanitizeForSpeech(string) + "\"");
	}

	/**
	 * Maps every whitespace character to a space, each double quote to a single quote so the text
	 * cannot end the quoted literal, and each slash to the word slash. For example, 1/2 cup
	 * "flour" becomes 1 slash 2 cup 'flour'.
	 */
	private String sanitizeForSpeech(String string) {
		return string.replaceAll("\\s", " ").replaceAll("\"", "'").replaceAll("/", " slash ");
	}

	/**
	 * Advances the cursor and returns the line it lands on. On first use it builds lines from the
	 * recipe name, one line per item and the non-blank lines of the note. Past the end it resets
	 * the cursor to -1 and returns null, so the next call starts again at the name; below 0 it
	 * returns Recipe start.
	 */
	final String nextLine() {

		if (lines == null) {

			Vector items = recipe.getItems();

			lines = new Vector();

			/* Lead-in content. */
			lines.add(recipe.getName());

			/* Add the content of the items in the recipe. */
			for (int i = 0; i < items.size(); i++) {
				Object obj = items.get(i);
				// A ShoppingListItem2 gives one line made of its unit text, its recipe text, a
				// full stop and its raw text. Any other item is cast to a StringBuffer of free
				// text.
				if (obj instanceof ShoppingListItem2) {
					ShoppingListItem2 item = (ShoppingListItem2)obj;
					lines.add(item.getParsedUnitText() + " " + item.getRecipeText() + ". " + item.getRawText());
				} else {
					// Splitting on single terminators turns CR LF into an empty piece between
					// them, which the blank check drops; the pieces kept here are not trimmed,
					// unlike note lines.
					String[] splits = ((StringBuffer)obj).toString().split("[\\n\\r\\u0085\\u2028\\u2029]");
					for (int j = 0; j < splits.length; j++) {
						if (!splits[j].trim().equals("")) lines.add(splits[j]);
					}
				}
			}

			String[] splits = recipe.getNote().split("[\\n\\r\\u0085\\u2028\\u2029]");

			for (int i = 0; i < splits.length; i++) {
				if (!splits[i].trim().equals("")) lines.add(splits[i].trim());
			}


		}

		lineIndex++;

		// Reached after readPreviousLine from the first line: lineIndex 0 minus 2 is -2, and plus
		// 1 is -1, so Recipe start is returned and the cursor stays before the first line.
		if (lineIndex < 0) {
			lineIndex = -1;
			return "Recipe start";
		} else if (lineIndex < lines.size()) {
			return (String)lines.get(lineIndex);
		} else {
			// With 5 lines and lineIndex 4, the increment gives 5, so the cursor resets to -1 and
			// null is returned.
			lineIndex = -1;
		}

		return null;

	}

	final void readNextLine() {
		// Clears readerThread before speaking, as the previous-line, again-line and stop methods
		// also do.
		readerThread = null;

		speak(nextLine());
	}

	final void readPreviousLine() {
		readerThread = null;
		lineIndex = lineIndex - 2;
		speak(nextLine());
	}

	final void readAgainLine() {
		readerThread = null;
		lineIndex = lineIndex - 1;
		speak(nextLine());
	}

	final void stopReading() {
		readerThread = null;
	}

	/**
	 * Scrolls down one block. It beeps when the value is within one block of the maximum;
	 * otherwise it steps one block, or jumps to the end when the step would land in that last
	 * block. With maximum 1000 and block 300, value 0 goes to 300, 500 jumps to the end and 750
	 * beeps. The scroll bar limits setValue(getMaximum()) to the maximum minus the visible extent.
	 */
	final void pageDown() {
		JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();
		int increment = vScrollBar.getBlockIncrement(1);
		if (vScrollBar.getValue() >= vScrollBar.getMaximum() - increment) {
			Toolkit.getDefaultToolkit().beep();
		} else {
			if (vScrollBar.getValue() + increment < vScrollBar.getMaximum() - increment) {
				vScrollBar.setValue(vScrollBar.getValue() + increment);
			} else {
				vScrollBar.setValue(vScrollBar.getMaximum());
			}
		}
	}

	/**
	 * Scrolls up one block and beeps only when the value is exactly at the minimum. A step that
	 * would reach or pass the minimum snaps to it: with minimum 0, block 300 and value 250, the
	 * value goes to 0.
	 */
	final void pageUp() {
		JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();
		int decrement = vScrollBar.getBlockIncrement(-1);
		if (vScrollBar.getValue() == vScrollBar.getMinimum()) {
			Toolkit.getDefaultToolkit().beep();
		} else {
			if (vScrollBar.getValue() - decrement > vScrollBar.getMinimum()) {
				vScrollBar.setValue(vScrollBar.getValue() - decrement);
			} else {
				vScrollBar.setValue(vScrollBar.getMinimum());
			}
		}
	}

	/**
	 * Gives the component line scrolling on the arrow keys and block paging on menu-shortcut plus
	 * the arrow keys, active while it or a descendant has focus. The menu-shortcut W close binding
	 * goes on the content pane on every call, not on the given component, so later calls just
	 * overwrite it.
	 */
	private void bindScrollKeys(JComponent component) {

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
		component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "moveUp");
		component.getActionMap().put("moveUp", new ScrollLineUpAction(this));

		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
		component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "moveDown");
		component.getActionMap().put("moveDown", new ScrollLineDownAction(this));

		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "moveBlockUp");
		component.getActionMap().put("moveBlockUp", backAction);

		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "moveBlockDown");
		component.getActionMap().put("moveBlockDown", forwardAction);

		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "close");
		((JComponent)getContentPane()).getActionMap().put("close", new CloseAction3(this));

	}

	/**
	 * Saves the nine title, subtitle and text font preferences, then sets the size, style and
	 * family of all three roles to the single cooking-view value for each; restoreFontSettings
	 * writes the saved values back.
	 */
	private void loadFontSettings() {
		savedTitleFontSize = ShoppingList.getPreference("titleFontSize");
		savedSubtitleFontSize = ShoppingList.getPreference("subtitleFontSize");
		savedTextFontSize = ShoppingList.getPreference("textFontSize");

		savedTitleFontStyle = ShoppingList.getPreference("titleFontStyle");
		savedSubtitleFontStyle = ShoppingList.getPreference("subtitleFontStyle");
		savedTextFontStyle = ShoppingList.getPreference("textFontStyle");

		savedTitleFontFamily = ShoppingList.getPreference("titleFontFamily");
		savedSubtitleFontFamily = ShoppingList.getPreference("subtitleFontFamily");
		savedTextFontFamily = ShoppingList.getPreference("textFontFamily");

		ShoppingList.setPreference("titleFontSize", ShoppingList.getPreference("cookingViewFontSize"));
		ShoppingList.setPreference("subtitleFontSize", ShoppingList.getPreference("cookingViewFontSize"));
		ShoppingList.setPreference("textFontSize", ShoppingList.getPreference("cookingViewFontSize"));

		ShoppingList.setPreference("titleFontStyle", ShoppingList.getPreference("cookingViewFontStyle"));
		ShoppingList.setPreference("subtitleFontStyle", ShoppingList.getPreference("cookingViewFontStyle"));
		ShoppingList.setPreference("textFontStyle", ShoppingList.getPreference("cookingViewFontStyle"));

		ShoppingList.setPreference("titleFontFamily", ShoppingList.getPreference("cookingViewFontFamily"));
		ShoppingList.setPreference("subtitleFontFamily", ShoppingList.getPreference("cookingViewFontFamily"));
		ShoppingList.setPreference("textFontFamily", ShoppingList.getPreference("cookingViewFontFamily"));
	}

	private void restoreFontSettings() {
		ShoppingList.setPreference("titleFontSize", savedTitleFontSize);
		ShoppingList.setPreference("subtitleFontSize", savedSubtitleFontSize);
		ShoppingList.setPreference("textFontSize", savedTextFontSize);

		ShoppingList.setPreference("titleFontStyle", savedTitleFontStyle);
		ShoppingList.setPreference("subtitleFontStyle", savedSubtitleFontStyle);
		ShoppingList.setPreference("textFontStyle", savedTextFontStyle);

		ShoppingList.setPreference("titleFontFamily", savedTitleFontFamily);
		ShoppingList.setPreference("subtitleFontFamily", savedSubtitleFontFamily);
		ShoppingList.setPreference("textFontFamily", savedTextFontFamily);
	}

	/**
	 * The close button, mouse clicks, menu-shortcut W and the window close operation all end here,
	 * so restoring the font preferences here undoes loadFontSettings. On macOS the dialog is first
	 * sent behind other windows.
	 */
	@Override
	public void dispose() {

		readerThread = null;
		if (Messages.isMacOs()) {
			toBack();
			restoreFontSettings();
			super.dispose();
		} else {
			restoreFontSettings();
			super.dispose();
		}
	}

}
