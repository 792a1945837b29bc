/*
 * Builds the meal-plan panel: a toolbar with a mode selector and action buttons above three tabs
 * that show the same item list as a printable menu, an ingredient tree-table and a nutrition
 * table. buildCurrentItems gathers that list either from a selected chapter or from one DailyMenu
 * per day of the span chosen by menuMode, and per-day menus are cached under their formatted date.
 * Listener objects call back into refreshMenu, removeDayMenu and updateSelectedMenu when dates,
 * chapters or data change. The main frame's panels are fetched lazily in initListeners, so methods
 * that use them call it first while dailyMenu is still null.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class MenuPanel2 extends JPanel {
    /**
     * Filled once by getMenuModeNames and shared by all instances; an index into it is a menuMode
     * value.
     */
    private static String[] menuModeNames = null;
    private JToolBar toolBar = null;
    private JButton addButton, printButton, buyNowButton, sendButton;
    private JComboBox modeCombo;
    private JTabbedPane tabs = null;
    /**
     * Set by initListeners and read directly by MenuRefreshListener to reach the date selector.
     */
    CalendarPanel menuSelection;
    private MenuPanel dailyMenu;
    private MenuListPanel weeklyMenu;
    private PrintPreviewPane menuListPanel;
    private TreeTableSplitPane ingredientsPanel;
    private ItemTableModel3 nutritionPanel;
    MenuManagerPane container;
    private ListContext database;
    ShoppingList shoppingList;
    private MenuArchive repository;
    private boolean menuShown = true, ingredientsShown = true;
    /**
     * Chapter recorded by updateSelectedMenu; if it holds a checked item, the action buttons are
     * locked.
     */
    private Chapter selectedMenu = null;
    /**
     * Result of the last buildCurrentItems call; printItems and shareItems use it as it stands,
     * without rebuilding.
     */
    private Vector currentItems = null;
    /**
     * Parsed from the startup preference when the instance is created, and a non-numeric value
     * throws NumberFormatException. 0 is a single chapter, 1 is one day, 2 is a week, 3 is a
     * month, and 4 to 16 are spans of 2 to 14 days.
     */
    int menuMode = Integer.parseInt(ShoppingList.getPreference("modeAtStartMenu"));
    /**
     * Shared mutable cursor that every date walk in buildCurrentItems reuses.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Per-day menus keyed by CalendarTable.formatDate; cacheKeys holds the same keys in insertion
     * order, so trimDayCache can evict the oldest first.
     */
    private Hashtable dayCache = new Hashtable();
    private Vector cacheKeys = new Vector();

    public MenuPanel2(MenuManagerPane container, ListContext database) {
        this.database = database;
        this.container = container;
        shoppingList = container.getOwner().getMainFrame();
        // The repository is built once from the initial database; setDatabase later repoints it
        // instead of replacing it.
        repository = new MenuArchive(database);
        buildLayout();
    }

    /**
     * All three size hints return the viewport's visible extent, so the layout sizes this panel to
     * the container's visible area rather than to its content.
     */
    public Dimension getPreferredSize() {
        return container.getViewport().getExtentSize();
    }

    public Dimension getMinimumSize() {
        return container.getViewport().getExtentSize();
    }

    public Dimension getMaximumSize() {
        return container.getViewport().getExtentSize();
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        buildToolbar();
        add(toolBar, BorderLayout.NORTH);
        tabs = new JTabbedPane();
        tabs.setBackground(ShoppingList.getPanelBackground());
        tabs.setOpaque(true);
        menuListPanel = new PrintPreviewPane();
        menuListPanel.setBackground(ShoppingList.noteColor);
        ingredientsPanel = new TreeTableSplitPane();
        nutritionPanel = new ItemTableModel3();
        // The order of addTab fixes the indices that isMenuSelected (0), isIngredientsSelected (1)
        // and isNutritionSelected (2) test.
        tabs.addTab(Messages.getMessage("menuTab"), menuListPanel);
        tabs.addTab(Messages.getMessage("ingredientsTab"), ingredientsPanel);
        tabs.addTab(Messages.getMessage("nutritionTab"), nutritionPanel);
        tabs.addChangeListener(new ViewChangeListener(this));
        tabs.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK));
        menuShown = true;
        add(tabs, BorderLayout.CENTER);
    }

    public static String[] getMenuModeNames() {
        // Builds 17 labels once: indices 0 to 3 name the fixed modes, and the loop fills indices 4
        // to 16 with 2 to 14 days, so index n + 2 means an n-day span. For example, i = 7 fills
        // index 9, which matches nbDays = 9 - 4 + 2 in buildCurrentItems.
        if (menuModeNames == null) {
            menuModeNames = new String[] { Messages.getMessage("singleMenuMode"),
                    Messages.getMessage("dailyMenuMode"), Messages.getMessage("weeklyMenuMode"),
                    Messages.getMessage("monthlyMenuMode"), "", "", "", "", "", "", "", "", "", "", "", "", "", };
            for (int i = 2; i < 15; i++)
                menuModeNames[4 + i - 2] = String.valueOf(i) + Messages.getMessage("daysMenuMode");
        }
        return menuModeNames;
    }

    public void reloadIngredients() {
        ingredientsPanel.stopEditing();
    }

    public void initListeners() {
        // Fetches the shared panels from the main frame and subscribes to date changes, library
        // data changes and menu list changes; the callers' null checks test whether dailyMenu has
        // been set here.
        dailyMenu = shoppingList.getLibraryPanel();
        menuSelection = shoppingList.getCalendarPanel();
        menuSelection.getDateSelector().addListener(new MenuRefreshListener(this));
        dailyMenu.addDataListener(new ListChangeListener(this));
        weeklyMenu = shoppingList.getMenuListPanel();
        weeklyMenu.addMenuListener(new ViewUpdateListener(this));
    }

    public void refreshMenu() {
        // Updates the recorded selection first, so the updateButtons call in each tab refresher
        // sees the current chapter. Each refresher does nothing unless its own tab is the one
        // visible on screen 5.
        ShoppingList.showText(Messages.getMessage("updatingMenuMss"), 5);
        updateSelectedMenu();
        refreshMenuTab();
        refreshIngredientsTab();
        refreshNutritionTab();
        ShoppingList.updateStep(5);
        ShoppingList.showMessage(Messages.getMessage("updatingMenuDoneMss"), 5000);
    }

    public void refreshNutritionTab() {
        // With no data the table is cleared instead of being refilled.
        if (isCalendarScreen() && isNutritionSelected()) {
            if (dailyMenu == null)
                initListeners();
            if (hasData()) {
                nutritionPanel.setItems(buildCurrentItems());
                nutritionPanel.refresh();
            } else
                showNutritionTab();
            updateButtons();
        }
    }

    public void refreshIngredientsTab() {
        if (isCalendarScreen() && isIngredientsSelected()) {
            if (dailyMenu == null)
                initListeners();
            if (hasData()) {
                ingredientsPanel.setItems(buildCurrentItems());
                ingredientsPanel.refresh();
            } else
                showIngredientsTab();
            updateButtons();
        }
    }

    public void refreshMenuTab() {
        if (isCalendarScreen() && isMenuSelected()) {
            if (dailyMenu == null)
                initListeners();
            // Rebuilds currentItems even when there is no data, because showMenuTab renders that
            // field rather than a returned value.
            buildCurrentItems();
            if (!hasData()) hideMenuTab();
            else showMenuTab();
            updateButtons();
        }
    }

    public void updateSelectedMenu() {
        if (dailyMenu == null)
            initListeners();
        Chapter chapter = null;
        // On the calendar tab the library panel's chapter is used, otherwise the menu list
        // panel's; with no selection on that panel selectedMenu becomes null, which unlocks the
        // buttons.
        if (shoppingList.isCalendarTabSelected() && dailyMenu.hasChapterSelection())
            chapter = dailyMenu.getSelectedChapter();
        else if (!shoppingList.isCalendarTabSelected() && weeklyMenu.hasChapterSelection())
            chapter = weeklyMenu.getSelectedChapter();
        selectedMenu = chapter;
        updateButtons();
    }

    public DailyMenu getDayMenu(Calendar day) {
        // Returns the cached menu for that date, or creates, caches and records a new one. The key
        // is computed immediately, so later moves of the caller's Calendar do not change the
        // lookup.
        String key = CalendarTable.formatDate(day);
        if (dayCache.containsKey(key))
            return (DailyMenu) dayCache.get(key);
        DailyMenu newItem = new DailyMenu(database, day);
        dayCache.put(key, newItem);
        cacheKeys.add(key);
        return newItem;
    }

    public void clearDayCache() {
        // Drops every cached menu without calling saveMenu, unlike trimDayCache and removeDayMenu.
        dayCache.clear();
        cacheKeys.clear();
    }

    public void trimDayCache() {
        // Evicts the oldest keys first, saving each menu before dropping it, until at most 35
        // remain. It runs before a span is filled, so a month walk can leave more than 35 entries
        // until the next call.
        int maxSize = 35;
        while (cacheKeys.size() > maxSize) {
            String lastEntry = (String) cacheKeys.get(0);
            if (dayCache.containsKey(lastEntry)) {
                ((DailyMenu) dayCache.get(lastEntry)).saveMenu();
                dayCache.remove(lastEntry);
            }
            // The key is removed even when the table has no entry for it, so the loop always
            // shrinks cacheKeys and terminates.
            cacheKeys.remove(lastEntry);
        }
    }

    public void removeDayMenu(String day) {
        // Saves and evicts the menu for one date key; a key that is not cached is ignored.
        if (dayCache.containsKey(day)) {
            ((DailyMenu) dayCache.get(day)).saveMenu();
            dayCache.remove(day);
            cacheKeys.remove(day);
        }
    }

    public Vector buildCurrentItems() {
        // Off the calendar tab, or with no selected date or chapter, the result is an empty Vector
        // rather than null.
        if (shoppingList.isCalendarTabSelected()) {
            if (shoppingList.getCalendarPanel().getDateSelector().hasSelection()) {
                if (menuMode == 0) {
                    Vector tmp = new Vector();
                    // Mode 0 returns the library's selected chapter object itself, or an empty
                    // Vector.
                    if (dailyMenu.hasChapterSelection())
                        tmp = dailyMenu.getSelectedChapter();
                    currentItems = tmp;
                } else if (menuMode == 1) {
                    calendar.setTime(shoppingList.getCalendarPanel().getDateSelector().getSelectedDate());
                    // Mode 1 builds a single fresh DailyMenu for the selected date, using the
                    // repository.
                    currentItems = new DailyMenu(database, calendar, repository);
                } else if (menuMode == 2) {
                    int firstDay = 0;
                    // Maps preference values 0 to 6 to Calendar.SUNDAY through Calendar.SATURDAY.
                    switch (Integer.parseInt(ShoppingList.getPreference("firstDayWeek"))) {
                        case 0:
                            firstDay = Calendar.SUNDAY;
                            break;
                        case 1:
                            firstDay = Calendar.MONDAY;
                            break;
                        case 2:
                            firstDay = Calendar.TUESDAY;
                            break;
                        case 3:
                            firstDay = Calendar.WEDNESDAY;
                            break;
                        case 4:
                            firstDay = Calendar.THURSDAY;
                            break;
                        case 5:
                            firstDay = Calendar.FRIDAY;
                            break;
                        case 6:
                            firstDay = Calendar.SATURDAY;
                            break;
                    }
                    calendar.setFirstDayOfWeek(firstDay);
                    calendar.setTime(shoppingList.getCalendarPanel().getDateSelector().getSelectedDate());
                    // Setting DAY_OF_WEEK after the first day of the week is set moves the cursor
                    // to the start of the week that holds the selected date. For example, with
                    // Monday first, a Thursday becomes the Monday three days earlier.
                    calendar.set(Calendar.DAY_OF_WEEK, firstDay);
                    currentItems = new Vector();
                    trimDayCache();
                    for (int i = 0; i < 7; i++) {
                        // The selected day always gets a fresh, uncached DailyMenu built with the
                        // repository; every other day comes from the cache.
                        if (CalendarTable.formatDate(calendar).equals(shoppingList.getCalendarPanel().getDateSelector().getSelectedDateKey()))
                            currentItems.add(new DailyMenu(database, calendar, repository));
                        else currentItems.add(getDayMenu(calendar));
                        // Relies on the lenient default Calendar to roll over, so day 31 of a
                        // 31-day month plus one becomes day 1 of the next month.
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                    }
                } else if (menuMode == 3) {
                    calendar.setTime(shoppingList.getCalendarPanel().getDateSelector().getSelectedDate());
                    // Mode 3 starts at day 1 and walks getActualMaximum days, for example 29 for a
                    // leap-year February.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    currentItems = new Vector();
                    trimDayCache();
                    int nbDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    for (int i = 0; i < nbDays; i++) {
                        if (CalendarTable.formatDate(calendar).equals(shoppingList.getCalendarPanel().getDateSelector().getSelectedDateKey()))
                            currentItems.add(new DailyMenu(database, calendar, repository));
                        else currentItems.add(getDayMenu(calendar));
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                    }
                } else {
                    calendar.setTime(shoppingList.getCalendarPanel().getDateSelector().getSelectedDate());
                    currentItems = new Vector();
                    trimDayCache();
                    // Modes 4 and above walk forward from the selected date itself. For example,
                    // mode 9 gives 9 - 4 + 2 = 7 days, with the selected day first.
                    int nbDays = menuMode - 4 + 2;
                    for (int i = 0; i < nbDays; i++) {
                        if (CalendarTable.formatDate(calendar).equals(shoppingList.getCalendarPanel().getDateSelector().getSelectedDateKey()))
                            currentItems.add(new DailyMenu(database, calendar, repository));
                        else currentItems.add(getDayMenu(calendar));
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                    }
                }
            } else
                currentItems = new Vector();
        } else {
            // Off the calendar tab, the menu list panel's selected chapter is used directly.
            if (weeklyMenu.hasChapterSelection())
                currentItems = weeklyMenu.getSelectedChapter();
            else
                currentItems = new Vector();
        }
        // Pruning changes the list in place, including a chapter or DailyMenu returned above, but
        // it does not look inside a top-level Chapter.
        pruneEmpty(currentItems);
        return currentItems;
    }

    // Removes empty nested vectors; returns true when the given vector is empty afterwards.
    private boolean pruneEmpty(Vector current) {
        // A Chapter is not descended into and only reports its own emptiness, so its parent still
        // drops it when empty. Walking backwards stops remove(i) from shifting entries not yet
        // visited. For example, [[], [[]], x] becomes [x], because the inner [[]] empties to []
        // first.
        if (! (current instanceof Chapter)) {
            for (int i = current.size() - 1; i >= 0; i--) {
                Object obj = current.get(i);
                if (obj instanceof Vector && pruneEmpty((Vector) obj))
                    current.remove(i);
            }
        }
        return current.size() == 0;
    }

    private void buildToolbar() {
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setBackground(ShoppingList.getPanelBackground());
        modeCombo = new SizedComboBox(getMenuModeNames(), 110);
        // The stored mode is selected before the action listener is attached, so startup does not
        // trigger applyModeChange; a mode outside 0 to 16 makes setSelectedIndex throw
        // IllegalArgumentException.
        modeCombo.setSelectedIndex(menuMode);
        modeCombo.setBackground(ShoppingList.getPanelBackground());
        modeCombo.getEditor().getEditorComponent().setBackground(Color.WHITE);
        modeCombo.setEditable(false);
        modeCombo.addActionListener(new ViewUpdateActionListener(this));
        JLabel prompt = new JLabel(Messages.getMessage("menuModePrompt"));
        GridBagPanel ruleContainer = new MenuModePanel(this);
        ruleContainer.setOpaque(false);
        ruleContainer.addWithMargins(prompt, 0, 0, 1, 1, 0, 0, 0.0, 0.0, 1);
        ruleContainer.addWithMargins(modeCombo, 0, 1, 1, 1, 0, 0, 0.0, 0.0, 2);
        toolBar.add(ruleContainer);
        toolBar.addSeparator(new Dimension(20, 30));
        addButton = AppUtils.createMnemonicIconButton(AppUtils.loadIcon("add.png"), Messages.getMessage("addIngredientsRecipeButtonText"), Messages.getMessage("addIngredientsTip"), KeyEvent.VK_A);
        addButton.addActionListener(new ViewQuitActionListener(this));
        toolBar.add(addButton);
        toolBar.addSeparator(new Dimension(20, 30));
        printButton = AppUtils.createMnemonicIconButton(AppUtils.loadIcon("print.png"), Messages.getMessage("printMenuButtonText"), Messages.getMessage("printMenuTip"), KeyEvent.VK_P);
        printButton.addActionListener(new ViewRefreshActionListener(this));
        toolBar.add(printButton);
        sendButton = AppUtils.createMnemonicIconButton(AppUtils.loadIcon("send.png"), Messages.getMessage("sendMenuButtonText"), Messages.getMessage("sendMenuTip"), KeyEvent.VK_D);
        sendButton.addActionListener(new ViewSaveActionListener(this));
        toolBar.add(sendButton);
        toolBar.addSeparator(new Dimension(20, 30));
        // This button is created only when the app is unregistered and the second edition is off;
        // otherwise buyNowButton stays null.
        if (!ShoppingList.isRegistered() && !AppEdition.isEditionTwoEnabled()) {
            buyNowButton = AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("buyNow.png"), Messages.getMessage("buyNowButtonText"), Messages.getMessage("buyNowTip"));
            buyNowButton.addActionListener(new ViewHelpActionListener(this));
            toolBar.add(buyNowButton);
        }
        GridBagPanel spacerPanel = new GridBagPanel();
        spacerPanel.setOpaque(false);
        JPanel filler = new JPanel();
        filler.setOpaque(false);
        spacerPanel.addWithMargins(filler, 0, 0, 1, 1, 0, 0, 1.0, 1.0, 1);
        toolBar.add(spacerPanel);
    }

    /**
     * On the calendar tab with a date selected, mode 0 needs a chapter selection, and every other
     * mode counts as having data even if its days are empty. Without a date the result is false;
     * off the calendar tab it follows the menu list selection.
     */
    public boolean hasData() {
        if (shoppingList.isCalendarTabSelected()) {
            if (shoppingList.getCalendarPanel().getDateSelector().hasSelection()) {
                if (menuMode == 0)
                    return dailyMenu.hasChapterSelection();
                else
                    return true;
            } else
                return false;
        } else
            return weeklyMenu.hasChapterSelection();
    }

    /**
     * Unlike hasData, ignores menuMode and the library chapter on the calendar tab.
     */
    public boolean hasActiveMenu() {
        if (shoppingList.isCalendarTabSelected())
            return shoppingList.getCalendarPanel().getDateSelector().hasSelection();
        else
            return weeklyMenu.hasChapterSelection();
    }

    private boolean hasSelectedMenu() {
        return selectedMenu != null;
    }

    public boolean isSelectedLocked() {
        if (selectedMenu != null)
            return selectedMenu.hasCheckedItem();
        else
            return false;
    }

    protected void updateButtons() {
        if (dailyMenu == null)
            initListeners();
        setControlState(hasData(), hasActiveMenu(), hasSelectedMenu(), isIngredientsSelected());
    }

    protected void setControlState(boolean hasData, boolean hasActiveMenu, boolean hasSelectedMenu, boolean ingredientsSelected) {
        addButton.setEnabled(hasData);
        printButton.setEnabled(hasData);
        sendButton.setEnabled(hasData);
        // Locking overrides hasData: while the selected chapter holds a checked item, all three
        // buttons stay disabled.
        if (isSelectedLocked()) {
            addButton.setEnabled(false);
            printButton.setEnabled(false);
            sendButton.setEnabled(false);
        }
        // Without an active menu, the container receives all-false flags whatever the other
        // arguments are.
        if (hasActiveMenu)
            container.updateScrollPolicy(hasData, hasActiveMenu, hasSelectedMenu, ingredientsSelected, isMenuSelected(), isSelectedLocked());
        else
            container.updateScrollPolicy(false, false, false, false, false, false);
    }

    public ListContext getDatabase() {
        return database;
    }

    public void setDatabase(ListContext db) {
        this.database = db;
        // The existing repository is repointed to the new database rather than rebuilt.
        if (repository != null)
            repository.setOwner(db);
        if (dailyMenu == null)
            initListeners();
        if (shoppingList.isCalendarTabSelected()) {
            // Reloads the library chapter, then saves and evicts the selected day's cached menu so
            // the next build creates it again; the rebuild happens only on screen 5.
            dailyMenu.loadMenu(false);
            if (menuSelection.getDateSelector().hasSelection())
                removeDayMenu(menuSelection.getDateSelector().getSelectedDateKey());
            if (container.getOwner().getCurrentTab() == 5)
                refreshMenu();
        } else {
            weeklyMenu.selectMenu(true, false);
            if (container.getOwner().getCurrentTab() == 5)
                refreshMenu();
        }
    }

    public void addCheckedIngredients() {
        // Ends editing and rebuilds the ingredient view from fresh items before checking
        // isModified. With nothing modified only a warning dialog appears; otherwise the changes
        // are applied and the container is notified.
        ingredientsPanel.stopEditing();
        ingredientsPanel.setItems(buildCurrentItems());
        ingredientsPanel.refresh();
        if (!ingredientsPanel.isModified())
            JOptionPane.showMessageDialog(this, Messages.getMessage("recipeNoItemCheckedWarning"));
        else {
            ingredientsPanel.applyChanges();
            container.notifyOwner();
            ShoppingList.showMessage(Messages.getMessage("ingredientsAddedWarning"), 5000);
        }
    }

    public void printItems() {
        // Uses the list from the last build as it stands, unlike onMenuAction and printMenuList,
        // which rebuild first.
        DocumentExporter.printMenus(currentItems);
    }

    public void shareItems() {
        DocumentExporter.emailMenuOrRecipes(currentItems);
    }

    public void saveShoppingList() {
        shoppingList.refreshPanels();
    }

    public void applyModeChange() {
        // The combo index is the mode number itself; the date selector is told the new mode before
        // the rebuild.
        menuMode = modeCombo.getSelectedIndex();
        shoppingList.getCalendarPanel().getDateSelector().setMode(menuMode);
        refreshMenu();
    }

    protected MenuArchive getRepository() {
        return repository;
    }

    protected void showNutritionTab() {
        nutritionPanel.clear();
        updateButtons();
    }

    protected void showIngredientsTab() {
        ingredientsPanel.clearViews();
        ingredientsShown = true;
        updateButtons();
    }

    public void reloadDatabase() {
        // Re-applies the current database, refreshes the selected chapter, empties the day cache
        // without saving, then refreshes again so every day menu is created anew.
        setDatabase(getDatabase());
        if (selectedMenu != null)
            selectedMenu.refresh();
        clearDayCache();
        refreshMenu();
    }

    protected void showMenuTab() {
        // menuShown ends up false after content is rendered and true after the viewport is
        // cleared; isMenuShown returns this flag.
        menuShown = false;
        menuListPanel.setContent(currentItems);
        menuListPanel.rebuild();
    }

    public boolean isMenuShown() {
        return menuShown;
    }

    protected void hideMenuTab() {
        menuListPanel.clearViewport();
        menuShown = true;
    }

    public boolean isCalendarScreen() {
        // True only when the owner's current tab is index 5, the same test the listeners apply
        // directly.
        return container.getOwner().getCurrentTab() == 5;
    }

    public boolean isNutritionSelected() {
        return tabs.getSelectedIndex() == 2;
    }

    public boolean isIngredientsSelected() {
        return tabs.getSelectedIndex() == 1;
    }

    public boolean isMenuSelected() {
        return tabs.getSelectedIndex() == 0;
    }

    public void addMenuActions(JMenu menu) {
        // Each export menu item forwards its action command through MenuItemListener to
        // onMenuAction, where it becomes the save scope.
        DocumentExporter.buildMenuExportMenu(new MenuItemListener(this), menu);
    }

    public void onMenuAction(String scope) {
        // Rebuilds the items before saving, so the export matches the current selection and mode.
        DocumentExporter.saveMenus(scope, buildCurrentItems());
    }

    public void printMenuList() {
        // Copies a freshly built item list to the clipboard.
        DocumentExporter.copyMenusToClipboard(buildCurrentItems());
    }
}
