/*
 * Hosts the application's main content area as a CardLayout panel whose cards are the
 * shopping-list preview, sublist, recipe, direct-access, menu, supermarket and browser panels,
 * each keyed by its localized title. Switching tabs combines three calls: selectTab highlights the
 * matching node in the menu tree, a show*Tab method refreshes the window title and the panel, and
 * setCurrentTab flips the visible card. Registered as a RefreshListener5 on the shopping-list
 * controller, it marks tabs stale in beforeChange, and each stale panel gets its data source reset
 * when it is next shown. It also handles shutdown, preference reset, and a static pass that
 * renumbers duplicate or unassigned category, item and cook ids across every stored template.
 */
package norrirex.shoppinglist;

import java.awt.CardLayout;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MainTabbedPane extends JPanel implements RefreshListener5 {
    /**
     * Tab ids index tabTitles, tabSlots and tabStale alike. Id 0 never gets a card or a slot here,
     * because initPanels neither creates inventoryPanel nor assigns tabSlots[TAB_INVENTORY].
     */
    private static final int TAB_INVENTORY = 0;
    private static final int TAB_SHOPPING_LIST_MANAGER = 1;
    private static final int TAB_SUBLIST_MANAGER = 2;
    private static final int TAB_RECIPE_MANAGER = 3;
    private static final int TAB_DIRECT_ACCESS = 4;
    private static final int TAB_MENU_MANAGER = 5;
    private static final int TAB_SUPERMARKETS = 6;
    private static final int TAB_BROWSER = 7;

    /**
     * Indexed by tab id. Each title is also the CardLayout card name, so addTab and setCurrentTab
     * must use these exact strings. The messages are resolved once, when the class loads.
     */
    public static final String tabTitles[] = { Messages.getMessage("inventoryTabTitle"),
            Messages.getMessage("shoppingListTabTitle"), Messages.getMessage("sublistManagerTabTitle"), Messages.getMessage("recipeManagerTabTitle"), Messages.getMessage("directAccessTabTitle"),
            Messages.getMessage("menuTabTitle"), Messages.getMessage("supermarketsTabTitle"), Messages.getMessage("browserTabTitle") };

    /**
     * Returns the titles of tabs 1 to 7 shifted down by one, leaving out the inventory title.
     * Index i holds tabTitles[i + 1], which lines up with getTabIds()[i].
     */
    public static String[] getTabTitles() {
        String[] titles = new String[7];
        titles[0] = tabTitles[1];
        titles[1] = tabTitles[2];
        titles[2] = tabTitles[3];
        titles[3] = tabTitles[4];
        titles[4] = tabTitles[5];
        titles[5] = tabTitles[6];
        titles[6] = tabTitles[7];
        return titles;
    }

    /**
     * Parallel to getTabTitles: ids[i] is i + 1, so element 0 is TAB_SHOPPING_LIST_MANAGER and
     * element 6 is TAB_BROWSER.
     */
    public static int[] getTabIds() {
        int[] ids = new int[7];
        ids[0] = 1;
        ids[1] = 2;
        ids[2] = 3;
        ids[3] = 4;
        ids[4] = 5;
        ids[5] = 6;
        ids[6] = 7;
        return ids;
    }

    /**
     * Maps a tab id to the position at which its card was added, with -1 meaning the tab has no
     * card. After initPanels, tab 1 maps to slot 0, tab 2 to slot 1, and so on up to tab 7 at slot
     * 6.
     */
    private int[] tabSlots = new int[tabTitles.length];
    private CardLayout cardLayout;
    /**
     * Stays -1 until setCurrentTab runs, and -1 matches no case in any switch on the current tab.
     */
    private int currentTab = -1;
    /**
     * A true entry means the panel's data source predates the last list change and must be reset
     * from treeController before the panel is displayed.
     */
    boolean tabStale[] = new boolean[tabTitles.length];

    /**
     * Number of cards added so far; getTabCount returns it, and it is 7 after initPanels.
     */
    private int nextTabSlot;

    /**
     * Static, so every instance disables and enables input through the same registry.
     */
    protected static final WindowRegistry uiLock = new WindowRegistry();

    ShoppingList mainFrame;
    private ItemScrollPane inventoryPanel;
    /**
     * Both fields are static, so constructing another instance replaces them for every caller of
     * getTreeController and getShoppingListPanel.
     */
    static ShoppingListPanel treeController = null;
    static ListPreviewPanel shoppingListPanel = null;
    private SublistContainer sublistManagerPanel;
    RecipePanel recipeManagerPanel;
    private DirectAccessPanel2 directAccessPanel;
    MenuManagerPane menuPanel = null;
    SupermarketTreePanel supermarketsPanel;
    private BrowserPanel browserPanel;

    /**
     * Set by disableInput and enableInput, and read through isEditing.
     */
    private boolean editing = false;

    int lastTab = -1;

    Action windowMenuAction = null;

    /**
     * Records the calendar's visibility at enterEditMode so exitEditMode can restore it instead of
     * always showing the calendar.
     */
    boolean calendarWasVisible;

    public MainTabbedPane(ShoppingList mainFrame) {
        // All slots start at -1 so that tabs which never receive a card read as "no slot" in
        // getSlot and getTabForSlot.
        Arrays.fill(tabSlots, -1);
        Arrays.fill(tabStale, false);
        nextTabSlot = 0;
        inventoryPanel = null;
        cardLayout = new CardLayout();
        setLayout(cardLayout);
        setBackground(ShoppingList.getBackgroundColor());
        setOpaque(true);
        this.mainFrame = mainFrame;
        // Panels must exist before the key binding is installed, because ResetPreferencesAction
        // acts on this pane.
        initPanels();
        initKeyBindings();

        if (Messages.isMacOs())
            new MacDesktopHandler(this);
    }

    private void initPanels() {
        // Resetting the counter makes slot numbers start at 0 and match the order in which addTab
        // is called below.
        nextTabSlot = 0;

        tabSlots[TAB_SHOPPING_LIST_MANAGER] = nextTabSlot++;
        tabSlots[TAB_SUBLIST_MANAGER] = nextTabSlot++;
        tabSlots[TAB_RECIPE_MANAGER] = nextTabSlot++;
        tabSlots[TAB_DIRECT_ACCESS] = nextTabSlot++;
        tabSlots[TAB_MENU_MANAGER] = nextTabSlot++;
        tabSlots[TAB_SUPERMARKETS] = nextTabSlot++;
        tabSlots[TAB_BROWSER] = nextTabSlot++;

        // 1
        treeController = new ShoppingListPanel(this);
        // Registering here is what makes beforeChange and afterChange run whenever the shopping
        // list changes.
        treeController.addListener(this);
        // The preview wraps the controller, and the preview, not the controller itself, becomes
        // the shopping-list card.
        shoppingListPanel = new ListPreviewPanel(treeController);

        // 2
        sublistManagerPanel = new SublistContainer(this, treeController.getShoppingList());
        // 3
        recipeManagerPanel = new RecipePanel(this, treeController.getShoppingList());
        // 4
        directAccessPanel = new DirectAccessPanel2(this, treeController.getShoppingList());
        // 5
        menuPanel = new MenuManagerPane(this, treeController.getShoppingList());
        // 6
        supermarketsPanel = new SupermarketTreePanel(this, treeController.getShoppingList());
        // 7
        browserPanel = new BrowserPanel(this);

        // The cards are added in slot order, so the i-th card added is the one whose tabSlots
        // value is i.
        addTab(tabTitles[TAB_SHOPPING_LIST_MANAGER], shoppingListPanel);
        addTab(tabTitles[TAB_SUBLIST_MANAGER], sublistManagerPanel);
        addTab(tabTitles[TAB_RECIPE_MANAGER], recipeManagerPanel);
        addTab(tabTitles[TAB_DIRECT_ACCESS], directAccessPanel);
        addTab(tabTitles[TAB_MENU_MANAGER], menuPanel);
        addTab(tabTitles[TAB_SUPERMARKETS], supermarketsPanel);
        addTab(tabTitles[TAB_BROWSER], browserPanel);

        // Wires selections in the menu tree to this pane through TreeSelectionHandler.
        TreeSelectionHandler tsh = new TreeSelectionHandler(this);
        ShoppingList.getMenuTreePanel().addTreeSelectionListener(tsh);
    }

    public ListPreviewPanel getShoppingListPanel() {
        return shoppingListPanel;
    }

    private void addTab(String title, JComponent panel) {
        // The title string becomes the CardLayout constraint that setCurrentTab later passes to
        // show.
        add(panel, title);
    }

    public void showStartTab() {
        // The preference must parse as an int, or parseInt throws NumberFormatException. A stored
        // 0 falls through to the shopping-list tab, because tab 0 has no card. Any value outside 0
        // to 7 matches no case and leaves currentTab at -1. For example, "3" runs selectTab(3) and
        // showRecipeTab, then sets currentTab and lastTab to 3.
        switch (Integer.parseInt(ShoppingList.getPreference("startTabIndex"))) {
        case TAB_INVENTORY:
        case TAB_SHOPPING_LIST_MANAGER: {
            selectTab(TAB_SHOPPING_LIST_MANAGER);
            showShoppingListTab();
            setCurrentTab(lastTab = TAB_SHOPPING_LIST_MANAGER);
        }
            break;
        case TAB_SUBLIST_MANAGER: {
            selectTab(TAB_SUBLIST_MANAGER);
            showSublistTab();
            setCurrentTab(lastTab = TAB_SUBLIST_MANAGER);
        }
            break;
        case TAB_RECIPE_MANAGER: {
            selectTab(TAB_RECIPE_MANAGER);
            showRecipeTab();
            setCurrentTab(lastTab = TAB_RECIPE_MANAGER);
        }
            break;
        case TAB_DIRECT_ACCESS: {
            selectTab(TAB_DIRECT_ACCESS);
            showDirectAccessTab();
            setCurrentTab(lastTab = TAB_DIRECT_ACCESS);
        }
            break;
        case TAB_MENU_MANAGER: {
            selectTab(TAB_MENU_MANAGER);
            showMenuTab();
            setCurrentTab(lastTab = TAB_MENU_MANAGER);
        }
            break;
        case TAB_SUPERMARKETS: {
            selectTab(TAB_SUPERMARKETS);
            showSupermarketsTab();
            setCurrentTab(lastTab = TAB_SUPERMARKETS);
        }
            break;
        case TAB_BROWSER: {
            selectTab(TAB_BROWSER);
            showBrowserTab();
            setCurrentTab(lastTab = TAB_BROWSER);
        }
            break;
        }
    }

    private void initKeyBindings() {
        // create and bind ctrl-shift-K to reset preferences
        KeyStroke ctrlK = KeyStroke.getKeyStroke(KeyEvent.VK_K,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK);
        // WHEN_IN_FOCUSED_WINDOW lets the shortcut fire whichever child component holds focus.
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(ctrlK, "resetPreferences");
        getActionMap().put("resetPreferences", new ResetPreferencesAction(this));
    }

    public void resetAll() {
        // Asks the controller to clear the list, then refreshes the preview when it is the
        // selected node.
        treeController.confirmClearList();
        refreshShoppingListPanel();
    }

    protected void refreshShoppingListPanel() {
        // The preview is refreshed only when the menu tree's selection is a PreviewTreeNode. With
        // no selection, or with any other node selected, nothing happens.
        TreePath path = ShoppingList.getMenuTreePanel().getSelectionPath();
        if (path != null && path.getLastPathComponent() instanceof PreviewTreeNode) {
            shoppingListPanel.refreshPreview();
        }
    }

    protected void refreshOnFocus() {
        treeController.setPromptOnSave(true);
        // Of all the tabs, only the shopping-list tab is refreshed on focus; the others keep their
        // current view.
        switch (getCurrentTab()) {
        case TAB_SHOPPING_LIST_MANAGER:
            refreshShoppingListPanel();
            break;
        }
    }

    protected void updateTitle() {
        // Each tab supplies its own title: some come from the panel and others are built from
        // appName plus a message. The else branch covers tab 1 and a currentTab of -1 and defers
        // to the controller. The status line is cleared in every case.
        int selectedTab = getCurrentTab();
        if (selectedTab == TAB_INVENTORY) {
            getMainFrame().setTitle(inventoryPanel.getTitle());
        } else if (selectedTab == TAB_SUBLIST_MANAGER) {
            getMainFrame().setTitle(ShoppingList.appName + " - " + Messages.getMessage("sublistManagerTitle"));
        } else if (selectedTab == TAB_RECIPE_MANAGER) {
            getMainFrame().setTitle(recipeManagerPanel.getTitle());
        } else if (selectedTab == TAB_DIRECT_ACCESS) {
            getMainFrame().setTitle(ShoppingList.appName + " - " + Messages.getMessage("directAccessTitle"));
        } else if (selectedTab == TAB_MENU_MANAGER) {
            getMainFrame().setTitle(menuPanel.getTitle());
        } else if (selectedTab == TAB_SUPERMARKETS) {
            getMainFrame().setTitle(supermarketsPanel.getSelectedName());
        } else if (selectedTab == TAB_BROWSER) {
            getMainFrame().setTitle(ShoppingList.appName + " - " + Messages.getMessage("browserManagerTitle"));
        } else {
            treeController.updateTitle();
        }
        ShoppingList.clearStatus();
    }

    @Override
    public void beforeChange() {
        treeController.setPromptOnSave(true);

        // Every tab is marked stale first, and only the panels reloaded below are marked fresh
        // again. Tabs 1 and 7 stay marked, but their show methods never read the flag.
        Arrays.fill(tabStale, true);

        // The menu and recipe panels are always reloaded immediately, whichever tab is visible,
        // which is why their cases below do nothing.
        menuPanel.setContent(treeController.getShoppingList());
        tabStale[TAB_MENU_MANAGER] = false;
        recipeManagerPanel.setDataSource(treeController.getShoppingList());
        tabStale[TAB_RECIPE_MANAGER] = false;

        // Of the remaining tabs, only the visible one reloads now; the rest wait for their show
        // method to see the stale flag.
        switch (getCurrentTab()) {
        case TAB_INVENTORY:
            inventoryPanel.setDataSource(treeController.getShoppingList());
            tabStale[TAB_INVENTORY] = false;
            break;
        case TAB_SHOPPING_LIST_MANAGER:
            refreshShoppingListPanel();
            break;
        case TAB_SUBLIST_MANAGER:
            sublistManagerPanel.setSource(treeController.getShoppingList());
            tabStale[TAB_SUBLIST_MANAGER] = false;
            break;
        case TAB_RECIPE_MANAGER:

            break;
        case TAB_DIRECT_ACCESS:
            directAccessPanel.setDataSource(treeController.getShoppingList());
            tabStale[TAB_DIRECT_ACCESS] = false;
            break;
        case TAB_MENU_MANAGER:

            break;
        case TAB_SUPERMARKETS:
            supermarketsPanel.setTemplate(treeController.getShoppingList());
            tabStale[TAB_SUPERMARKETS] = false;
            break;
        case TAB_BROWSER:

            break;
        }
    }

    @Override
    public void afterChange() {
        // Once the change is complete, the preview is redrawn if the shopping-list tab is current.
        if (getCurrentTab() == TAB_SHOPPING_LIST_MANAGER) {
            refreshShoppingListPanel();
        }
    }

    final void showInventoryTab() {
        // Every show method follows the same order: update the title, reset the data source only
        // if the tab is stale, then reload the panel's view.
        updateTitle();
        if (tabStale[TAB_INVENTORY]) {
            inventoryPanel.setDataSource(treeController.getShoppingList());
            tabStale[TAB_INVENTORY] = false;
        }
        inventoryPanel.loadItems();
    }

    final void showShoppingListTab() {
        updateTitle();
        // The shopping-list tab has no stale check; it only restores the controller's previous
        // selection.
        treeController.restoreSelection();
    }

    final void showSublistTab() {
        updateTitle();
        if (tabStale[TAB_SUBLIST_MANAGER]) {
            sublistManagerPanel.setSource(treeController.getShoppingList());
            tabStale[TAB_SUBLIST_MANAGER] = false;
        }
        sublistManagerPanel.refresh();
    }

    final void showRecipeTab() {
        updateTitle();
        if (tabStale[TAB_RECIPE_MANAGER]) {
            recipeManagerPanel.setDataSource(treeController.getShoppingList());
            tabStale[TAB_RECIPE_MANAGER] = false;
        }
        recipeManagerPanel.refresh();
    }

    final void showDirectAccessTab() {
        updateTitle();
        if (tabStale[TAB_DIRECT_ACCESS]) {
            directAccessPanel.setDataSource(treeController.getShoppingList());
            tabStale[TAB_DIRECT_ACCESS] = false;
        }
        directAccessPanel.reload();
    }

    final void showMenuTab() {
        updateTitle();
        if (tabStale[TAB_MENU_MANAGER]) {
            menuPanel.setContent(treeController.getShoppingList());
            tabStale[TAB_MENU_MANAGER] = false;
        }
        // The menu tab brings up the calendar on the main frame before refreshing its own view.
        mainFrame.showCalendar();
        menuPanel.updateView();
    }

    final void showSupermarketsTab() {
        updateTitle();
        if (tabStale[TAB_SUPERMARKETS]) {
            supermarketsPanel.setTemplate(treeController.getShoppingList());
            tabStale[TAB_SUPERMARKETS] = false;
        }
        // The supermarket tree is cleared on every visit, even when the template was not reset.
        supermarketsPanel.clearTree();
    }

    final void showBrowserTab() {
        updateTitle();
        // The browser tab has no data source and is never reloaded from the list.
        browserPanel.goHomeIfEmpty();
    }

    public HelpMenu createHelpMenu() {
        return new HelpMenu(Messages.getMessage("helpMenu"), this);
    }

    public SyncMenu createSyncMenu() {
        return new SyncMenu(Messages.getMessage("syncMenu"));
    }

    public EditMenu createEditMenu(boolean debug) {
        return new EditMenu(Messages.getMessage("editMenu"), this, debug);
    }

    public UnitMenu createWindowMenu() {
        // The action is created lazily and reused, so every window menu shares one instance.
        // Because it stays null until the first call, disableInput and enableInput check for null
        // before using it.
        if (windowMenuAction == null)
            windowMenuAction = new ToggleCalendarAction(this);
        // The current tab is passed to the menu when it is built; a later tab switch does not
        // update a menu that already exists.
        return new UnitMenu(Messages.getMessage("windowMenu"), this, getCurrentTab(), windowMenuAction);
    }

    public ShoppingList getMainFrame() {
        return mainFrame;
    }

    public static ShoppingListPanel getTreeController() {
        return treeController;
    }

    public SublistContainer getSublistManagerPanel() {
        return sublistManagerPanel;
    }

    public RecipePanel getRecipeManagerPanel() {
        return recipeManagerPanel;
    }

    public CookbookPanel getCookbookPanel() {
        // The cookbook is the recipe panel's view, not a separate card.
        return recipeManagerPanel.getView();
    }

    public DirectAccessPanel2 getDirectAccessPanel() {
        return directAccessPanel;
    }

    public MenuManagerPane getMenuPanel() {
        return menuPanel;
    }

    public SupermarketTreePanel getSupermarketsPanel() {
        return supermarketsPanel;
    }

    public void openMenuTab() {
        // 5 is TAB_MENU_MANAGER. This method does not call setCurrentTab, so currentTab and the
        // visible card stay as they were.
        selectTab(5);
        showMenuTab();
    }

    public void showMainWindow() {
        // Shows the shared versionInfo window held by ShoppingList.
        ShoppingList.versionInfo.show();
    }

    public boolean shutdown() {
        // The checks run left to right and stop at the first panel that refuses to close. Only
        // inventoryPanel and menuPanel are allowed to be null. When any check fails, false is
        // returned and the application keeps running.
        if ((inventoryPanel == null || inventoryPanel.canClose()) && (menuPanel == null || menuPanel.canClose())
                && recipeManagerPanel.confirmClose() && sublistManagerPanel.confirmClose() && supermarketsPanel.confirmClose()
                && treeController.canClose()) {
            mainFrame.dispose();
            HelpMenu.doNothing();
            if (ShoppingList.versionInfo != null)
                ShoppingList.versionInfo.dispose();
            ShoppingList.savePreferences();
            // Preferences are saved before the panels are refreshed and the app model is stopped.
            mainFrame.refreshPanels();
            if (ShoppingList.getAppModel() != null) {
                ShoppingList.getAppModel().requestStop();
                // wait until shutdown complete
                int i = 0;
                try {
                    // Polls up to 40 times, 200 ms apart, so the wait lasts about 8 seconds at
                    // most. The post-increment lets i values 0 through 39 pass, giving at most 40
                    // sleeps. An interrupt prints the stack trace and ends the wait early.
                    while (!ShoppingList.getAppModel().isFinished() && i ++ < 40) {
                        Thread.currentThread().sleep(200);

                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            // Both files in the data folder are removed only if they exist; the result of delete
            // is ignored.
            File f = new File(Messages.getDataFolderPath() + "crashcheck");
            if (f.exists())
                f.delete();
            f = new File(Messages.getDataFolderPath() + "stdouterr_old.txt");
            if (f.exists())
                f.delete();
            return true;
        }
        return false;
    }

    public void exit() {
        // The JVM exits only after shutdown succeeds; otherwise the window stays open.
        if (shutdown())
            System.exit(0);
    }

    public void refreshMenuBar() {
        ((MainMenuBar) mainFrame.getJMenuBar()).refresh();
    }

    public boolean openEditDialog(int index) {
        // The dialog edits the item at the given index in the controller's current list.
        ItemEditDialog dialog = new ItemEditDialog(mainFrame, treeController.getShoppingList(), index);
        dialog.show();
        // Only a confirmed dialog commits its tabs and saves preferences. After that, only the
        // current tab's panel is refreshed, while the calendar is repainted whichever tab is
        // current. The return value reports whether the dialog was confirmed.
        if (dialog.isConfirmed()) {
            dialog.commitTabs();
            ShoppingList.savePreferences();
            if (getCurrentTab() == TAB_SHOPPING_LIST_MANAGER)
                refreshShoppingListPanel();
            if (getCurrentTab() == TAB_RECIPE_MANAGER)
                recipeManagerPanel.refresh();
            if (getCurrentTab() == TAB_DIRECT_ACCESS)
                directAccessPanel.reload();
            if (getCurrentTab() == TAB_MENU_MANAGER)
                menuPanel.refreshLayout();
            mainFrame.getCalendarPanel().getPanel().repaint();
            return true;
        }
        return false;
    }

    public void resetPreferences() {
        // The default confirm dialog offers Yes, No and Cancel, and YES_OPTION has the same value
        // as OK_OPTION, so choosing Yes passes this test.
        int answer = JOptionPane.showConfirmDialog(this,
                Messages.getMessage("resetPreferencesConfirmMsg"));
        if (answer == JOptionPane.OK_OPTION) {
            // If any panel refuses to close, the reset is abandoned without a message.
            if (recipeManagerPanel.confirmClose() && sublistManagerPanel.confirmClose() && supermarketsPanel.confirmClose() && treeController.canClose()) {
                ShoppingList.getAppModel().stop();
                ShoppingList.getAppModel().reset();
                // Renumbers ids with forceReassign true. That pass saves preferences itself, and
                // this method then exits without saving them again.
                reassignIds(true);
                JOptionPane.showMessageDialog(this,
                        Messages.getMessage("resetPreferencesCompletedMsg"));
                mainFrame.dispose();
                HelpMenu.doNothing();
                if (ShoppingList.versionInfo != null)
                    ShoppingList.versionInfo.dispose();
                File f = new File(Messages.getDataFolderPath() + "crashcheck");
                if (f.exists())
                    f.delete();
                f = new File(Messages.getDataFolderPath() + "stdouterr_old.txt");
                if (f.exists())
                    f.delete();
                System.exit(0);
            }
        }
    }

    /**
     * @param forceReassign
     *            true to read each template's sublists with {@code SublistDocument.open},
     *            false to read them with {@code SublistDocument.create}
     */
    protected static void reassignIds(boolean forceReassign) {
        // migrate old templates
        TemplateStore.migrateTemplates();

        // The template ids are comma separated, and every entry must parse as an int in the loops
        // below.
        String[] templateIds = AppUtils.splitOn(ShoppingList.getPreference("templateIds"), ',');
        // The starting maxima come from preferences, so new ids continue from the stored counters.
        // Each value must be numeric. maxRecipeId is read here and written back unchanged.
        int maxTemplateId = Integer.parseInt(ShoppingList.getPreference("maxTemplateId"));
        int maxCookId = Integer.parseInt(ShoppingList.getPreference("maxNutritionId"));
        int maxCategoryId = Integer.parseInt(ShoppingList.getPreference("maxItemListId"));
        int maxItemId = Integer.parseInt(ShoppingList.getPreference("maxItemId"));
        int maxSublistId = Integer.parseInt(ShoppingList.getPreference("maxSublistId"));
        int maxRecipeId = Integer.parseInt(ShoppingList.getPreference("maxRecipeId"));
        Locale defaultLocale = null;
        // get max. template id, category id and item id for distinct counting
        for (int i = 0; i < templateIds.length; i++) {
            // A template's own id can raise maxTemplateId as well.
            if (Integer.parseInt(templateIds[i]) > maxTemplateId)
                maxTemplateId = Integer.parseInt(templateIds[i]);
            try {
                // lets the IOException handler below compile
                if (false)
                    throw (IOException) null;
                // isRegistered is set to "true" only around the load and then restored to its
                // earlier value.
                String tmpIsReg = ShoppingList.getPreference("isRegistered");
                ShoppingList.setPreference("isRegistered", "true");
                TemplateStore sublist = TemplateStore.load(templateIds[i]);
                ShoppingList.setPreference("isRegistered", tmpIsReg);
                // A template that loads as null shows a warning and contributes nothing to the
                // maxima.
                if (sublist != null) {
                    ListContext template = sublist.getTemplate();
                    System.out.println("Reset pref, s[i]: " + templateIds[i]);
                    // Only template "1" supplies the default locale, and the preference is written
                    // at the end only if that template loaded.
                    if (templateIds[i].equals("1")) {
                        defaultLocale = template.getLocale();
                        System.out.println("s[i]==1 : locale -> " + defaultLocale);
                    }
                    // find the largest sublist id of this template's sublists
                    try {
                        // open sublists based on given template
                        RecipeIndex sub;
                        if (forceReassign)
                            sub = SublistDocument.open(template);
                        else
                            sub = SublistDocument.create(template);
                        // The largest recipe id in this template's sublist index raises
                        // maxSublistId. Any exception while reading the sublists shows a warning,
                        // and the scan goes on with the categories.
                        for (int k = 0; k < sub.getSize(); k++) {
                            int id = sub.getRecipeId(k);
                            if (id > maxSublistId)
                                maxSublistId = id;
                        }
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(null,
                                Messages.getMessage("sublistsReadErrorWarning1") + templateIds[i]
                                        + Messages.getMessage("sublistsReadErrorWarning2"));
                    }
                    for (int j = 0; j < template.getCategoryCount(); j++) {
                        ItemCategory category = template.getCategory(j);
                        if (category.getId() > maxCategoryId)
                            maxCategoryId = category.getId(); // find biggest category id
                        for (int k = 0; k < category.getItemCount(); k++) {
                            ShoppingListItem item = category.getItem(k);
                            if (item.getItemId() > maxItemId) {
                                maxItemId = item.getItemId();
                            }
                            String quantity = item.getRawQuantity();
                            // A raw quantity starting with 'C' holds a cook id after the letter;
                            // for example, "C17" gives 17. A non-numeric remainder makes parseInt
                            // throw NumberFormatException, which the IOException handler below
                            // does not catch.
                            if (!quantity.equals("") && quantity.charAt(0) == 'C') {
                                int id = Integer.parseInt(quantity.substring(1));
                                if (id > maxCookId)
                                    maxCookId = id;
                            }
                            // The cooked quantity uses the same "C" prefix format and raises the
                            // same maxCookId.
                            quantity = item.getCookedQuantity();
                            if (!quantity.equals("") && quantity.charAt(0) == 'C') {
                                int id = Integer.parseInt(quantity.substring(1));
                                if (id > maxCookId)
                                    maxCookId = id;
                            }
                        }
                    }
                } else
                    DialogHelper.showNotYetDialog(Messages.getMessage("templateTrialOverWarning"));
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null,
                        Messages.getMessage("templateReadErrorWarning1") + templateIds[i] + Messages.getMessage("templateReadErrorWarning2"));
            }
        }

        System.out.println("maxItemId after scanning: " + maxItemId);

        // iterate through templates and update ids where necessary
        for (int i = 0; i < templateIds.length; i++) {
            try {

                String tmpIsReg = ShoppingList.getPreference("isRegistered");
                ShoppingList.setPreference("isRegistered", "true");
                TemplateStore sublist = TemplateStore.load(templateIds[i]);
                ShoppingList.setPreference("isRegistered", tmpIsReg);
                if (sublist != null) {
                    ListContext template = sublist.getTemplate();
                    // These tables are created afresh for each template, so uniqueness is enforced
                    // within one template only. Two templates may still share an id.
                    Hashtable<Integer, ItemCategory> categories = new Hashtable<Integer, ItemCategory>();
                    Hashtable<Integer, ShoppingListItem> items = new Hashtable<Integer, ShoppingListItem>();
                    Hashtable<Integer, ShoppingListItem> cookIds = new Hashtable<Integer, ShoppingListItem>();
                    for (int j = 0; j < template.getCategoryCount(); j++) {
                        ItemCategory category = template.getCategory(j);
                        Integer key = new Integer(category.getId());
                        if (categories.containsKey(key) || category.getId() == -2) { // if Id already exists
                            // or has not been
                            // assigned yet, generate a new unique one.
                            maxCategoryId++;
                            category.setId(maxCategoryId);
                            key = new Integer(category.getId());
                        }
                        // ensure categories are unique
                        categories.put(key, category);
                        for (int k = 0; k < category.getItemCount(); k++) {
                            ShoppingListItem item = category.getItem(k);
                            Integer id = new Integer(item.getItemId());
                            // Example: with maxItemId at 50 after the scan, items with ids 7, 7
                            // and -2 in one template keep 7 for the first, then get 51 and 52.
                            if (items.containsKey(id) || item.getItemId() == -2) {
                                maxItemId++;
                                System.out.println("Assign new item id " + maxItemId + " to item " + item.getDisplayName()
                                        + " with old id " + item.getItemId());
                                item.setItemId(maxItemId);
                                id = new Integer(item.getItemId());
                            }
                            // ensure items are unique within this template
                            items.put(id, item);
                            String quantity = item.getRawQuantity();
                            // Duplicate cook ids are not renumbered; the later item's quantity is
                            // cleared instead. Raw and cooked quantities share one table, so an
                            // item whose cooked id repeats its own raw id loses its cooked
                            // quantity.
                            if (!quantity.equals("") && quantity.charAt(0) == 'C') {
                                Integer cookId = new Integer(quantity.substring(1));
                                if (cookIds.containsKey(cookId)) {
                                    item.setRawQuantity("");
                                } else {
                                    cookIds.put(cookId, item);
                                }
                            }
                            quantity = item.getCookedQuantity();
                            if (!quantity.equals("") && quantity.charAt(0) == 'C') {
                                Integer cookId = new Integer(quantity.substring(1));
                                if (cookIds.containsKey(cookId)) {
                                    item.setCookedQuantity("");
                                } else {
                                    cookIds.put(cookId, item);
                                }
                            }
                            // Recomputed after the quantities above may have been cleared.
                            item.recomputeCostUnitWeight();
                        }
                    }
                    // Every template that loaded is saved, even if nothing changed. An IOException
                    // from the load or the save shows the read/save warning for that template id.
                    sublist.save();
                } else
                    DialogHelper.showNotYetDialog(Messages.getMessage("templateTrialOverWarning"));
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null,
                        Messages.getMessage("templateReadSaveErrorWarning1") + templateIds[i] + Messages.getMessage("templateReadSaveErrorWarning2"));
            }
        }
        // update registered max. ids after re-assignment
        Supermarket.syncMaxSupermarketId();
        // The maxima are written only after both passes, so the stored counters cover every id
        // assigned above.
        ShoppingList.setPreference("maxTemplateId", String.valueOf(maxTemplateId));
        ShoppingList.setPreference("maxNutritionId", String.valueOf(maxCookId));
        ShoppingList.setPreference("maxItemListId", String.valueOf(maxCategoryId));
        ShoppingList.setPreference("maxItemId", String.valueOf(maxItemId));
        ShoppingList.setPreference("maxSublistId", String.valueOf(maxSublistId));
        ShoppingList.setPreference("maxRecipeId", String.valueOf(maxRecipeId));
        if (defaultLocale != null)
            ShoppingList.setPreference("defaultLocale", defaultLocale.toString());
        // Preferences are saved before the article index is rebuilt, and the rebuild is skipped
        // when no main state exists.
        ShoppingList.savePreferences();
        // rebuild the article index
        ArticleIndex idx = ShoppingList.getMainState();
        if (idx != null)
            idx.rebuild();
    }

    protected void disableInput() {
        // Locks the menu tree and the window-menu action, sets the editing flag, and notifies the
        // shared registry. enableInput reverses the same steps.
        mainFrame.getMenuTreePanel().setEnabled(false);
        if (windowMenuAction != null)
            windowMenuAction.setEnabled(false);
        editing = true;
        uiLock.notifyDisable();
    }

    protected void enableInput() {
        mainFrame.getMenuTreePanel().setEnabled(true);
        if (windowMenuAction != null)
            windowMenuAction.setEnabled(true);
        editing = false;
        uiLock.notifyEnable();
    }

    protected void enterEditMode() {
        disableInput();
        ShoppingList.disableToolbarButtons();
        // Visibility must be captured before hideCalendar runs; otherwise it would always read as
        // hidden.
        calendarWasVisible = getMainFrame().isCalendarVisible();
        getMainFrame().hideCalendar();
        getMainFrame().setTabsVisible(false);
        requestFocus();
    }

    protected void exitEditMode() {
        // The calendar is shown again only if it was visible before edit mode, and the tabs
        // reappear before input is re-enabled.
        if (calendarWasVisible)
            getMainFrame().showCalendar();
        getMainFrame().setTabsVisible(true);
        enableInput();
        ShoppingList.enableToolbarButtons();
        requestFocus();
    }

    public boolean isEditing() {
        return editing;
    }

    public int getTabForSlot(int slot) {
        // Slot -1 is handled first because tab 0 holds -1 in tabSlots and would otherwise be
        // returned. The search is the inverse of tabSlots; for example, slot 2 gives tab 3, and an
        // unknown slot gives -1.
        if (slot == -1) {
            return -1;
        }
        for (int i = 0; i < tabSlots.length; i++) {
            if (tabSlots[i] == slot) {
                return i;
            }
        }
        return -1;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getSlot(int index) {
        // There is no range check: an index outside 0 to 7, other than -1, throws
        // ArrayIndexOutOfBoundsException. getSlot(0) returns -1.
        if (index == -1) {
            return -1;
        }
        return tabSlots[index];
    }

    public int getTabCount() {
        // Counts the cards added, not the eight entries in tabTitles.
        return nextTabSlot;
    }

    public int indexOfTitle(String targetTitle) {
        // Exact, case-sensitive match, with the lowest tab id winning if titles repeat. A null
        // target returns -1.
        for (int i = 0; i < tabTitles.length; i++) {
            String title = tabTitles[i];
            if (title.equals(targetTitle)) {
                return i;
            }
        }
        return -1;
    }

    public void selectTab(int tab) {
        Object target = null;
        // For tabs whose menu node carries a specific user object, this first resolves the object
        // to match: the current or first sublist, the cookbook name, or the supermarket id.
        // Missing values become "", so they can only match a node whose user object equals "".
        switch (tab) {
        case TAB_SUBLIST_MANAGER:
            target = sublistManagerPanel.getList().getCurrentSublist();
            if (target == null)
                target = sublistManagerPanel.getList().getFirstSublist();
            break;
        case TAB_RECIPE_MANAGER:
            target = recipeManagerPanel.getView().getCookbookName();
            if (target == null)
                target = "";
            break;
        case TAB_SUPERMARKETS:
            Supermarket supermarket = supermarketsPanel.getSupermarket();
            if (supermarket == null)
                target = "";
            else
                target = supermarket.getId();
            break;
        }

        boolean found = false;
        // Walks exactly two levels of the menu tree, the root's children and then their children,
        // and selects the first matching node. The inner break and the found flag together stop
        // both loops.
        Enumeration<?> r = ((DefaultMutableTreeNode) mainFrame.getMenuTreePanel().getModel().getRoot()).children();
        while (r.hasMoreElements() && !found) {
            DefaultMutableTreeNode category = (DefaultMutableTreeNode) r.nextElement();
            Enumeration<?> s = category.children();
            while (s.hasMoreElements() && !found) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) s.nextElement();
                switch (tab) {
                case TAB_SHOPPING_LIST_MANAGER:
                    // The shopping-list tab selects either the preview node or the database node,
                    // depending on whether the preview is currently shown.
                    if (shoppingListPanel.isPreviewShown()) {
                        if (node instanceof PreviewTreeNode)
                            found = true;
                    } else {
                        if (node instanceof DatabaseTreeNode)
                            found = true;
                    }

                    break;
                case TAB_SUBLIST_MANAGER:
                    if (node instanceof SublistTreeNode && node.getUserObject().equals(target))
                        found = true;
                    break;
                case TAB_RECIPE_MANAGER:
                    if (node instanceof ShoppingListNode && node.getUserObject().equals(target))
                        found = true;
                    break;
                case TAB_DIRECT_ACCESS:
                    if (node instanceof DirectAccessSubtitleNode)
                        found = true;
                    break;
                case TAB_MENU_MANAGER:
                    if (node instanceof TabMenu)
                        found = true;
                    break;
                case TAB_SUPERMARKETS:
                    if (node instanceof SupermarketNode && node.getUserObject().equals(target))
                        found = true;
                    break;
                case TAB_BROWSER:
                    if (node instanceof BrowserTab)
                        found = true;
                    break;
                // Tab 0 and unknown ids print a message and return without selecting anything, but
                // only if the tree has at least one second-level node. Finding no match leaves the
                // selection unchanged.
                default:
                    System.out.println("MainJTabbedPane: unknown tab " + tab);
                    return;
                }
                if (found) {
                    mainFrame.getMenuTreePanel().setSelectionPath(new TreePath(node.getPath()));
                    break;
                }
            }
        }
    }

    public void setCurrentTab(int tab) {
        // The tab must be between 0 and 7, or the title lookup throws. CardLayout.show does
        // nothing for a name that has no card, which is the case for tab 0.
        currentTab = tab;
        cardLayout.show(this, tabTitles[tab]);
    }

    public void commitCurrentTab() {
        // Finalizes in-progress edits on the visible tab; the direct-access and browser tabs need
        // nothing.
        int tab = getCurrentTab();
        if (tab == TAB_SHOPPING_LIST_MANAGER)
            treeController.commitEdits();
        else if (tab == TAB_SUBLIST_MANAGER)
            sublistManagerPanel.getList().stopTreeEditing();
        else if (tab == TAB_RECIPE_MANAGER)
            recipeManagerPanel.commit();
        else if (tab == TAB_MENU_MANAGER)
            menuPanel.refreshView();
        else if (tab == TAB_SUPERMARKETS)
            supermarketsPanel.saveTree();
        else if (tab == TAB_INVENTORY)
            inventoryPanel.refresh();
    }

    final void saveTab(int tab) {
        // -1 means there is no tab to save. Only the shopping-list, menu and inventory tabs act
        // here; every other tab is ignored.
        if (tab == -1)
            return;
        if (tab == TAB_SHOPPING_LIST_MANAGER)
            treeController.autoSave();
        else if (tab == TAB_MENU_MANAGER)
            menuPanel.refreshView();
        else if (tab == TAB_INVENTORY)
            inventoryPanel.refresh();
    }
}
