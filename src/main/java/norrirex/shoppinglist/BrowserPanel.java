/*
 * Embedded browser tab that wraps a BrowserPane in a scroll pane and adds a toolbar, an editable
 * URL combo box and a popup menu, all driven by one shared set of Action objects. The constructor
 * works in a fixed order: it loads favorites so the URL box can be built on them, creates the
 * actions before the toolbar, menu and key bindings that fetch them, and lets close() schedule the
 * first enable/disable pass. Favorites are name/URL KeyValue pairs held in one Vector, which the
 * combo box model and the favorites editor share and which is saved to a data file. Title, page
 * and state updates are posted to the Swing event thread as small Runnable tasks.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class BrowserPanel extends JPanel implements ListView {

    public BrowserPanel(MainTabbedPane mainTabbedPane) {
        host = mainTabbedPane;
        // The importer receives this panel, and both showPage and importSelectedText route their
        // data through it.
        selectionHandler = new RecipeImporter2(this);
        setLayout(new BorderLayout());
        // Must run before createToolBar, which builds the URL combo box directly on the favorites
        // Vector.
        loadFavorites();
        // The toolbar, popup menu and key bindings all read the actions through the getters, which
        // return null until this runs.
        createActions();
        createToolBar();
        add(toolBarLayout, "North");
        // The browser must exist before attachPopupMenu binds the menu to it and before the
        // scheduled state update reads it.
        createBrowser();
        attachPopupMenu();
        // Only schedules UpdateStateTask, which gives the actions their first enabled states from
        // the new browser.
        close();
        bindKeys();
    }

    private void createActions() {
        importAction = new ImportAction(this);
        homeAction = new HomeAction(this);
        backAction = new BackAction(this);
        forwardAction = new ForwardAction(this);
        stopAction = new StopAction(this);
        refreshAction = new RefreshAction(this);
        addFavoriteAction = new AddFavoriteAction(this);
        editFavoriteAction = new EditFavoritesAction(this);
    }

    /**
     * Goes to the home page only when the browser's isLoaded() returns true; otherwise it does
     * nothing.
     */
    protected void goHomeIfEmpty() {
        if (browser.isLoaded())
            goHome();
    }

    private void createBrowser() {
        browser = new BrowserPane(this, true, true);
        scrollPane = new JScrollPane(browser);
        // 22 is VERTICAL_SCROLLBAR_ALWAYS and 32 is HORIZONTAL_SCROLLBAR_ALWAYS, so both bars stay
        // visible even when the page fits.
        scrollPane.setVerticalScrollBarPolicy(22);
        scrollPane.setHorizontalScrollBarPolicy(32);
        // The browser listens to the horizontal bar, so it is told whenever the view scrolls
        // sideways.
        scrollPane.getHorizontalScrollBar().addAdjustmentListener(browser);
        add(scrollPane, "Center");
    }

    /**
     * Adds shortcuts that use the platform menu modifier: key code 8 (Backspace) goes back, and 38
     * and 40 (up and down arrows) scroll by one unit. Input map 1 is
     * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys work while focus is anywhere inside this
     * panel.
     */
    private void bindKeys() {
        KeyStroke backKeyStroke = KeyStroke.getKeyStroke(8, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        getInputMap(1).put(backKeyStroke, "back");
        // Reuses the toolbar's back action, so the key binding is ignored whenever that action is
        // disabled.
        getActionMap().put("back", getBackAction());
        KeyStroke scrollUpKeyStroke = KeyStroke.getKeyStroke(38, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        getInputMap(1).put(scrollUpKeyStroke, "scrollUp");
        getActionMap().put("scrollUp", new ScrollUpAction(this));
        KeyStroke scrollDownKeyStroke = KeyStroke.getKeyStroke(40, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        getInputMap(1).put(scrollDownKeyStroke, "scrollDown");
        getActionMap().put("scrollDown", new ScrollDownAction(this));
    }

    @Override
    public Dimension getViewportSize() {
        // Returns the visible extent of the viewport, not the full size of the page inside it.
        return scrollPane.getViewport().getExtentSize();
    }

    /**
     * Forces a relayout: the browser is invalidated and resized to its current preferred size,
     * then the scroll pane is validated so its bars match the new page size.
     */
    @Override
	public void reload() {
        browser.invalidate();
        browser.setSize(browser.getPreferredSize());
        scrollPane.validate();
    }

    /**
     * Builds the right-click menu from the same actions as the toolbar, so labels and enabled
     * states stay in step. Each item's icon is removed so the menu shows text only, and separators
     * split navigation, favorites and import.
     */
    private void createPopupMenu() {
        popupMenu = new JPopupMenu();
        JMenuItem homeItem = new JMenuItem(getHomeAction());
        homeItem.setIcon(null);
        popupMenu.add(homeItem);
        JMenuItem backItem = new JMenuItem(getBackAction());
        backItem.setIcon(null);
        popupMenu.add(backItem);
        JMenuItem forwardItem = new JMenuItem(getForwardAction());
        forwardItem.setIcon(null);
        popupMenu.add(forwardItem);
        JMenuItem stopItem = new JMenuItem(getStopAction());
        stopItem.setIcon(null);
        popupMenu.add(stopItem);
        JMenuItem refreshItem = new JMenuItem(getRefreshAction());
        refreshItem.setIcon(null);
        popupMenu.add(refreshItem);
        popupMenu.addSeparator();
        JMenuItem addToFavoritesItem = new JMenuItem(getAddFavoriteAction());
        addToFavoritesItem.setIcon(null);
        popupMenu.add(addToFavoritesItem);
        JMenuItem editFavoritesItem = new JMenuItem(getEditFavoriteAction());
        editFavoritesItem.setIcon(null);
        popupMenu.add(editFavoritesItem);
        popupMenu.addSeparator();
        // This entry fires the import action on the selected text.
        JMenuItem selectAllItem = new JMenuItem(getImportAction());
        selectAllItem.setIcon(null);
        popupMenu.add(selectAllItem);
    }

    private void attachPopupMenu() {
        createPopupMenu();
        // The binder instance is not stored. The menu is created first so the binder gets a
        // non-null menu.
        new PopupMenuBinder(popupMenu, browser);
    }

    /**
     * Builds the header placed at the top of the panel: a non-floating toolbar of action buttons,
     * then the URL prompt label and the editable URL combo box, all laid out in a GridBagPanel.
     */
    private void createToolBar() {
    	toolBar = new JToolBar();
    	toolBar.setFloatable(false);
        toolBar.setOpaque(false);
        JButton homeButton = AppUtils.createToolButton(getHomeAction(), Messages.getMessage("homeButtonText"));
        toolBar.add(homeButton);
        // The back and forward buttons get key codes 37 and 39, the left and right arrows, as
        // their mnemonics.
        JButton backButton = AppUtils.createMnemonicToolButton(getBackAction(), Messages.getMessage("backButtonText"), 37);
        toolBar.add(backButton);
        JButton forwardButton = AppUtils.createMnemonicToolButton(getForwardAction(), Messages.getMessage("forwardButtonText"), 39);
        toolBar.add(forwardButton);
        JButton stopButton = AppUtils.createToolButton(getStopAction(), Messages.getMessage("stopButtonText"));
        toolBar.add(stopButton);
        JButton refreshButton = AppUtils.createToolButton(getRefreshAction(), Messages.getMessage("refreshButtonText"));
        toolBar.add(refreshButton);
        toolBar.addSeparator(new Dimension(20, 30));
        JButton addToFavoritesButton = AppUtils.createToolButton(getAddFavoriteAction(), Messages.getMessage("addToFavoriteButtonText"));
        toolBar.add(addToFavoritesButton);
        JButton editFavoritesButton = AppUtils.createToolButton(getEditFavoriteAction(), Messages.getMessage("editFavoriteButtonText"));
        toolBar.add(editFavoritesButton);
        toolBar.addSeparator(new Dimension(20, 30));
        JButton copyButton = AppUtils.createToolButton(getImportAction(), Messages.getMessage("importButtonText"));
        toolBar.add(copyButton);
        toolBar.addSeparator(new Dimension(20, 30));
        // The purchase button is added only when the program is unregistered and edition two is
        // not enabled.
        if (!ShoppingList.isRegistered() && !AppEdition.isEditionTwoEnabled()) {
            JButton buyNowButton = AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("buyNow.png"), Messages.getMessage("buyNowButtonText"), Messages.getMessage("buyNowTip"));
            buyNowButton.addActionListener(new BuyNowListener(this));
            toolBar.add(buyNowButton);
        }
        toolBarLayout = new GridBagPanel();
        toolBarLayout.setBackground(ShoppingList.getPanelBackground());
        toolBarLayout.addWithMargins(toolBar, 0, 0, 2, 1, 5, 5, 1.0D, 1.0D, 2);
        JLabel urlPrompt = new UrlPromptLabel(this, Messages.getMessage("URLPrompt"));
        toolBarLayout.addWithMargins(urlPrompt, 0, 1, 1, 1, 5, 5, 0.0D, 0.0D, 0);
        // Built directly on the favorites Vector. Picked entries are KeyValue objects and typed
        // text is a String, and loadSelectedFavorite handles both.
        urlBox = new JComboBox(getFavorites());
        urlBox.setBackground(ShoppingList.getPanelBackground());
        urlBox.setEditable(true);
        // JComboBox fires this both when an entry is picked and when edited text is committed, and
        // each case navigates.
        urlBox.addActionListener(new UrlComboListener(this));
        toolBarLayout.addWithMargins(urlBox, 1, 1, 1, 1, 5, 5, 1.0D, 0.0D, 2);
        // Clears the URL text later on the event thread through SetUrlTextTask.
        setTitle("");
    }

	/**
	 * Reads the favorites file: a version string that is read and ignored, an entry count, then
	 * that many name/URL UTF pairs. On any IOException, including a missing file, the stream is
	 * closed and the trace printed. The list then stays empty or keeps the entries read before the
	 * failure.
	 */
	public void loadFavorites() {
		// A fresh Vector on every call, replacing the previous list object.
		favorites = new Vector();
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(
					BrowserPanel.favoritesFile));
			in.readUTF();
			readFavoriteList(in);
			in.close();
		} catch (IOException e) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
				}
			}
			e.printStackTrace();
		}
	}

	private void readFavoriteList(ObjectInputStream in) throws IOException {
		int favoritesSize = in.readInt();
		for (int i = 0; i < favoritesSize; i++) {
			// Java evaluates the arguments left to right, so the first string is the name and the
			// second the URL. A count of 2 is followed by name1, url1, name2, url2.
			KeyValue current = new KeyValue(in.readUTF(), in.readUTF());
			favorites.add(current);
		}
	}

	/**
	 * Writes the layout that loadFavorites reads: a version tag, the count, then each name and
	 * value in list order. On an IOException the trace is printed and the user sees a message, and
	 * the in-memory list is left as it was.
	 */
	public void saveFavorites() {
		try {
			AppUtils.createFileIfAbsent(BrowserPanel.favoritesFile);
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(BrowserPanel.favoritesFile));
			// loadFavorites reads this tag back but does not check it.
			out.writeUTF("Version 4.0");
			out.writeInt(favorites.size());
			Enumeration e = favorites.elements();
			while (e.hasMoreElements()) {
				KeyValue current = (KeyValue) e.nextElement();
				out.writeUTF(current.getName());
				out.writeUTF(current.getValue());
			}
			out.flush();
			out.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			JOptionPane.showMessageDialog(this, Messages
					.getMessage("favoritesSaveFailedMss"));
		}
	}

	@Override
	public void close() {
		// Does not touch the page. It schedules UpdateStateTask on the event thread to recompute
		// which actions are enabled.
		SwingUtilities.invokeLater(new UpdateStateTask(this));
	}

	public Vector getFavorites() {
		// Returns the live Vector, not a copy, so changes made by callers show up in the saved
		// list and in the combo box.
		return favorites;
	}

	/**
	 * An entry picked from the list is a KeyValue whose value is the URL; typed text is a String
	 * used as-is. For example, picking a favorite named Recipes navigates to its stored URL.
	 */
	public void loadSelectedFavorite() {
		String selected;
		Object selectedItem = urlBox.getSelectedItem();
		if (selectedItem instanceof KeyValue) {
			KeyValue selectedKeyValue = (KeyValue) selectedItem;
			selected = selectedKeyValue.getValue();
		} else {
			selected = (String) selectedItem;
		}
		browser.navigateTo(selected);
	}
    
    @Override
    public void setStatus(String msg)
    {
        // Status text is forwarded to the application-wide ShoppingList.showMessage instead of
        // being shown in this panel.
        ShoppingList.showMessage(msg, 5);
    }

    @Override
    public void setTitle(String str)
    {
        // Writes the text into the URL box editor via a task on the event thread, so callers on
        // other threads can use it.
        SwingUtilities.invokeLater(new SetUrlTextTask(this, str));
    }

    @Override
    public void showPage(URL url)
    {
        // Hands the URL to the recipe importer on the event thread rather than displaying it here.
        SwingUtilities.invokeLater(new SetPageTask(this, url));
    }

	public void importSelectedText() {
        // Passes the browser's current text selection to the importer.
        selectionHandler.importFromText(browser.getSelectedText());
	}

    
    /**
     * Navigates to the local home.html under the help folder. A MalformedURLException is
     * swallowed, so on failure the current page stays.
     */
    public void goHome() {
        try {
            browser.navigateTo(homeFile.toURL().toString());
        } catch(MalformedURLException mue) {
        }
    }

    public void goBack() {
        browser.goBack();
    }

    public void goForward() {
        browser.goForward();
    }

    public void stopLoading() {
        browser.stopLoading();
    }

    public void refreshPage() {
        browser.reload();
    }

    /**
     * Shows a name/URL dialog with the URL prefilled from the current page. Option type 0 is
     * YES_NO_OPTION and -1 is PLAIN_MESSAGE, and the custom buttons make result 0 mean Add;
     * closing the dialog adds nothing. A blank name falls back to the URL text, so that text
     * becomes both the name and the value. The list is then saved, the combo box gets a fresh
     * model, and the URL text is reset to the current page.
     */
    public void addFavorite() {
        GridBagPanel layout = new GridBagPanel();
        layout.addWithMargins(new JLabel(Messages.getMessage("favoriteNamePrompt")), 0, 0, 1, 1, 5, 5, 0.0D, 0.0D, 2);
        JTextField nameField = new JTextField();
        layout.addWithMargins(nameField, 1, 0, 1, 1, 5, 5, 1.0D, 0.0D, 2);
        layout.addWithMargins(new JLabel(Messages.getMessage("favoriteURLPrompt")), 0, 1, 1, 1, 5, 5, 0.0D, 0.0D, 2);
        JTextField urlField = new JTextField(browser.getBaseUrl().toString());
        layout.addWithMargins(urlField, 1, 1, 1, 1, 5, 5, 1.0D, 0.0D, 2);
        String options[] = { Messages.getMessage("addButton"), Messages.getMessage("cancelButton") };
        int result = JOptionPane.showOptionDialog(this, layout, Messages.getMessage("favoritesTitle"), 0, -1, null, options, Messages.getMessage("addButton"));
        if (result == 0) {
            String name = "";
            if (nameField.getText().equals(""))
                name = urlField.getText();
            else
                name = nameField.getText();
            favorites.add(new KeyValue(name, urlField.getText()));
            saveFavorites();
            urlBox.setModel(new DefaultComboBoxModel(favorites));
            setTitle(browser.getBaseUrl().toString());
        }
    }

    /**
     * FavoritesEditor receives the live list. Afterwards the combo box is rebuilt from it, and the
     * URL text is set to the current base URL, or cleared when there is none.
     */
    public void editFavorites() {
        new FavoritesEditor(this, favorites);
        urlBox.setModel(new DefaultComboBoxModel(favorites));
        if (browser.getBaseUrl() != null)
            setTitle(browser.getBaseUrl().toString());
        else
            setTitle("");
    }

    public Action getImportAction()
    {
        return importAction;
    }

    public Action getHomeAction() {
        return homeAction;
    }

    public Action getBackAction() {
        return backAction;
    }

    public Action getForwardAction() {
        return forwardAction;
    }

    public Action getStopAction() {
        return stopAction;
    }

    public Action getRefreshAction() {
        return refreshAction;
    }

    public Action getAddFavoriteAction() {
        return addFavoriteAction;
    }

    public Action getEditFavoriteAction() {
        return editFavoriteAction;
    }

    /**
     * Both paths are built once in the static block below from the data folder path.
     */
    private static File favoritesFile;
    private static File homeFile;
    /**
     * Shared with the combo box model and the favorites editor, and replaced with a new Vector by
     * each loadFavorites call.
     */
    private Vector favorites;
    private MainTabbedPane host;
    private JPopupMenu popupMenu;
    private JToolBar toolBar;
    private GridBagPanel toolBarLayout;
    /**
     * These four are package-private so the scroll actions, listeners and tasks in this package
     * can reach them directly.
     */
    JScrollPane scrollPane;
    JComboBox urlBox;
    BrowserPane browser;
    RecipeImporter2 selectionHandler;
    private Action importAction;
    private Action homeAction;
    private Action backAction;
    private Action forwardAction;
    private Action stopAction;
    private Action refreshAction;
    private Action addFavoriteAction;
    private Action editFavoriteAction;

    static
    {
        favoritesFile = new File(Messages.getDataFolderPath() + "favorites.dat");
        // home.html sits under doc plus the message bundle's help directory in the data folder, so
        // the home page follows that bundle.
        homeFile = new File(Messages.getDataFolderPath() + "doc" + File.separator + Messages.getMessage("helpDirectory"), "home.html");
    }
}
