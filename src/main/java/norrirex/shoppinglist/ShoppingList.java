package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

import norrirex.shoppinglist.index.FullTextIndexManager;

/**
 * The application class of Shop'NCook: the main window (menu tree, tab panels,
 * menu calendar and status bar) and the static hub the rest of the program
 * reaches for preferences, locales, colours, fonts, data flavors, the template
 * store, the full-text index and the status display.
 */
public class ShoppingList extends JFrame {

    // ---------------------------------------------------------------- names and urls

    public static final String appName = "Shop'NCook " + AppEdition.getMenuEditionName();
    public static final String APP_NAME = appName;
    public static final String appNameV4 = appName + " 4.0";
    public static final String appNameV343 = appName + " 3.4.3";
    public static final String longAppName = appNameV4;
    public static String tempValue = "28";

    public static final String siteUrl = "https://www.app-vendor.example";
    public static final String websiteUrl = siteUrl;
    public static final String shopncookUrl = siteUrl;
    public static final String updateBaseUrl = siteUrl + "/updates";
    public static final String menuUpdateFile = "menuUpdate4_0.txt";
    public static final String updateMenuPage = "update.html";
    public static final String buyNowPage = "buynow.html";
    public static final String aboutKey = "about";

    // ---------------------------------------------------------------- colours and fonts

    public static final Color highlightColor = new Color(255, 255, 204);
    public static final Color backgroundColor = new Color(238, 238, 238);
    public static final Color noteColor = new Color(255, 255, 230);
    public static final Color labelBackground = new Color(230, 230, 230);
    public static final Color backgroundLineColor = new Color(235, 240, 250);
    public static final Color ITEM_COLOR = new Color(0, 0, 128);
    static final Color toolBarColor = new Color(225, 225, 225);

    public static final String titleFamily = "Serif";
    public static final String sansFamily = "SansSerif";
    public static final String textFamily = "SansSerif";
    public static final String footnoteFamily = "SansSerif";

    public static final Font DEFAULT_FONT = new Font(sansFamily, Font.PLAIN, 12);
    public static final Font smallFont = new Font(sansFamily, Font.PLAIN, 10);
    public static final Font headingFont = new Font(titleFamily, Font.BOLD, 16);

    // ---------------------------------------------------------------- data flavors

    public static final DataFlavor itemArrayFlavor =
            new DataFlavor("application/x-snc-item-array; class=java.lang.Object", "Shop'NCook items");
    public static final DataFlavor recipeListFlavor =
            new DataFlavor("application/x-snc-recipe-list; class=java.lang.Object", "Shop'NCook recipes");
    public static final DataFlavor RECIPE_FLAVOR = recipeListFlavor;
    public static final DataFlavor menuCopyFlavor =
            new DataFlavor("application/x-snc-menu-copy; class=java.lang.Object", "Shop'NCook menu");
    public static final DataFlavor menuListFlavor =
            new DataFlavor("application/x-snc-menu-list; class=java.lang.Object", "Shop'NCook menus");
    public static final DataFlavor pictFlavor =
            new DataFlavor("image/x-pict; class=java.io.InputStream", "PICT image");

    // ---------------------------------------------------------------- application state

    public static ShoppingList instance = null;
    public static JFrame versionInfo = null;
    public static ImageSplashWindow splashScreen = null;
    public static JWindow measureWindow = null;
    public static MainTabbedPane controller = null;
    public static ArticleIndex mainState = null;
    public static FullTextIndexManager appModel = null;
    public static MenuTreePanel menuTreePanel = null;
    public static ProgressDisplay calendarWidget = null;
    public static JButton calendarToggleButton = null;
    /** true when the standard output and error go to the log file of the data folder */
    public static boolean enabled = true;

    static PreferencesStore preferences = null;
    static Properties loadedPreferences = null;
    static Hashtable localeTemplates = new Hashtable();
    static SyncManager syncManager = null;
    static Checksum checksum = null;
    static RecipeIndex recipeStore = null;
    static Locale[] availableLocales = null;

    // ---------------------------------------------------------------- main window parts

    ImageIcon showCalendarIcon;
    ImageIcon hideCalendarIcon;
    ImageIcon frameIcon;
    CalendarPanel calendarPanel;
    MenuPanel libraryPanel;
    MenuListPanel menuListPanel;
    JTabbedPane tabbedPane;
    int counter = 0;
    JMenuItem addFromLibraryItem;
    JMenuItem addToLibraryItem;
    JPopupMenu menuPopup;
    JButton libraryButton;
    JSplitPane mainSplit;
    JSplitPane calendarSplit;
    JScrollPane treeScrollPane;
    JPanel calendarArea;
    int calendarDividerLocation = -1;
    int treeDividerLocation = -1;
    boolean updating = false;

    public ShoppingList() {
        super(appNameV4);
        instance = this;
        versionInfo = new CreditsDialog(AppEdition.getMenuEditionCode());
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frameIcon = AppUtils.loadIcon("icon.png");
        if (frameIcon != null)
            setIconImage(frameIcon.getImage());
        showCalendarIcon = AppUtils.loadScaledIcon("showCalendar.png", 16);
        hideCalendarIcon = AppUtils.loadScaledIcon("hideCalendar.png", 16);

        measureWindow = new JWindow(this);
        measureWindow.pack();

        menuTreePanel = new MenuTreePanel();
        treeScrollPane = new JScrollPane(menuTreePanel);
        treeScrollPane.setPreferredSize(new Dimension(getLeftPaneWidth(), 400));

        controller = new MainTabbedPane(this);
        ListContext context = getTemplateStore().getShoppingList();

        // the menu calendar with its library of menus and the list of planned menus
        calendarPanel = new CalendarPanel(context);
        libraryPanel = new MenuPanel(controller.getMenuPanel().getView().getRepository(), calendarPanel.getDateSelector());
        menuListPanel = new MenuListPanel(controller.getMenuPanel().getView().getRepository());
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab(Messages.getMessage("menuTab"), libraryPanel);
        tabbedPane.addTab(Messages.getMessage("menuListTab"), menuListPanel);
        tabbedPane.addChangeListener(new TabChangeListener2(this));
        menuPopup = new JPopupMenu();
        addFromLibraryItem = new JMenuItem(Messages.getMessage("addFromLibraryItem"));
        addFromLibraryItem.addActionListener(new ShowOptionsAction(this));
        addToLibraryItem = new JMenuItem(Messages.getMessage("addToLibraryItem"));
        addToLibraryItem.addActionListener(new ShowHelpAction(this));
        menuPopup.add(addFromLibraryItem);
        menuPopup.add(addToLibraryItem);
        calendarPanel.getDateSelector().addListener(new SelectionStateListener2(this));
        libraryButton = new JButton(Messages.getMessage("libraryButton"));
        libraryButton.addActionListener(new ShowPopupAction(this));
        calendarArea = new JPanel(new BorderLayout());
        calendarArea.add(calendarPanel, BorderLayout.WEST);
        calendarArea.add(tabbedPane, BorderLayout.CENTER);
        calendarArea.add(libraryButton, BorderLayout.SOUTH);

        calendarSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, controller, calendarArea);
        calendarSplit.setResizeWeight(1.0);
        calendarSplit.setOneTouchExpandable(true);
        mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScrollPane, calendarSplit);
        mainSplit.setBackground(getBackgroundColor());
        mainSplit.setDividerLocation(getLeftPaneWidth());

        // the status bar: progress and messages, and the calendar toggle
        calendarWidget = new ProgressDisplay();
        calendarToggleButton = new JButton(hideCalendarIcon);
        calendarToggleButton.setToolTipText(Messages.getMessage("hideCalendarMenuItem"));
        calendarToggleButton.addActionListener(new CalendarToggleListener(this));
        JPanel statusBar = new JPanel(new BorderLayout());
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        statusBar.add(calendarWidget, BorderLayout.CENTER);
        statusBar.add(calendarToggleButton, BorderLayout.EAST);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainSplit, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        setJMenuBar(new MainMenuBar(controller));
        addWindowListener(new WindowCloseListener(this, controller));

        int width = Integer.parseInt(getPreference("windowWidth"));
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(Math.min(width, screen.width), Math.min(width * 3 / 4, screen.height - 40));
        Point center = getScreenCenter();
        setLocation(center.x - getWidth() / 2, center.y - getHeight() / 2);
        if (getPreference("displayCalendarAtStart").equals("true"))
            showCalendar();
        else
            hideCalendar();
    }

    // ---------------------------------------------------------------- start

    public static void main(String[] args) {
        // the preferences are read from the app support folder that Messages resolves
        loadPreferences();
        try {
            URL splashUrl = ClassLoader.getSystemResource("Images/splash.png");
            if (splashUrl != null && !GraphicsEnvironment.isHeadless()) {
                Image image = Toolkit.getDefaultToolkit().getImage(splashUrl);
                splashScreen = new ImageSplashWindow(new Frame(), image);
                splashScreen.setVisible(true);
            }
            // look and feel, data folder, log, beta expiry, then the installation of the data
            SwingUtilities.invokeAndWait(new StartupTask());
            SwingUtilities.invokeAndWait(new MainWindowInitializer());
            if (splashScreen != null)
                SwingUtilities.invokeLater(new SplashCloseTask());
            SwingUtilities.invokeLater(new PostStartupTask());
            SwingUtilities.invokeLater(new DisposeAndPrintTask());
            if (getPreference("checkSoftwareUpdateAutomatically").equals("true"))
                new Thread(new UpdateChecker(instance)).start();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Prepares what the main window needs once the data folder exists:
     * the preferences and the locales.
     */
    public static void initApplication() {
        loadPreferences();
        availableLocales = null;
    }

    // ---------------------------------------------------------------- preferences

    static synchronized void loadPreferences() {
        if (preferences == null && loadedPreferences == null) {
            // an old preferences file sets its values while it is read: they wait in loadedPreferences
            loadedPreferences = new Properties();
            try {
                preferences = new PreferencesStore(createDefaultPreferences());
                preferences.putAll(loadedPreferences);
            } finally {
                loadedPreferences = null;
            }
            dropUnverifiedRegistration();
        }
    }

    /**
     * The value of every preference before the user sets it.
     */
    static Properties createDefaultPreferences() {
        Properties d = new Properties();
        Locale locale = Locale.getDefault();
        String currency = "USD";
        try {
            currency = Currency.getInstance(locale).getCurrencyCode();
        } catch (Exception e) {
            // locale without country: keep the dollar
        }
        d.setProperty("DADownloadLanguage", locale.toString());
        d.setProperty("DADownloadLanguageChanged", "false");
        d.setProperty("HTMLLogoCode", "");
        d.setProperty("HTMLStyleSheet", "none");
        d.setProperty("SMTPServer", "");
        d.setProperty("addRecipeTitle", "true");
        d.setProperty("authentication", "false");
        d.setProperty("authenticationPassword", "");
        d.setProperty("authenticationUsername", "");
        d.setProperty("automaticScaling", "false");
        d.setProperty("backgroundLineColor", String.valueOf(backgroundLineColor.getRGB()));
        d.setProperty("baseFontSize", "0");
        d.setProperty("centerPlainTextMenus", "false");
        d.setProperty("centerPlainTextRecipes", "false");
        d.setProperty("checkIndexUpdateAutomatically", "true");
        d.setProperty("checkSoftwareUpdateAutomatically", "true");
        d.setProperty("commentTitle", "");
        d.setProperty("convertCookedIngredient", "true");
        d.setProperty("convertCookedIngredientInCosting", "true");
        d.setProperty("convertOnlyWeightAndVolumeUnits", "true");
        d.setProperty("convertVolumeToWeightUnitsWhenScaled", "false");
        d.setProperty("cookbookAtStart", "");
        d.setProperty("cookingViewFontFamily", textFamily);
        d.setProperty("cookingViewFontSize", "18");
        d.setProperty("cookingViewFontStyle", String.valueOf(Font.PLAIN));
        d.setProperty("correctCostingQuantitiesForRefuse", "true");
        d.setProperty("correctSLQuantitiesForRefuse", "true");
        d.setProperty("country", "");
        d.setProperty("currency", currency);
        d.setProperty("defaultAdditionalItemListName", "Additional items");
        d.setProperty("defaultLocale", locale.toString());
        d.setProperty("defaultMargin", "0");
        d.setProperty("defaultNbPersons", "4");
        d.setProperty("defaultNbPersonsMenu", "4");
        d.setProperty("defaultTemplateId", "1");
        d.setProperty("displayCalendarAtStart", "true");
        d.setProperty("displayFractionalSLQuantities", "true");
        d.setProperty("displayNutrInMenus", "true");
        d.setProperty("displayNutrInRecipes", "true");
        for (int i = 0; i < 100; i++)
            d.setProperty("displayNutrient" + i, i < 5 ? "true" : "false");
        d.setProperty("displayOriginalQuantitiesWhenScaled", "false");
        d.setProperty("displayRefuseDesc", "false");
        d.setProperty("displayRefusePercent", "false");
        d.setProperty("displayTipAtStart", "true");
        d.setProperty("easyAccessEmailAddresses", "");
        d.setProperty("emailFormat", "HTML");
        d.setProperty("emailFrom", "");
        d.setProperty("emailSubject", "");
        d.setProperty("emailTo", "");
        d.setProperty("emailWidth", "70");
        d.setProperty("encoding", "UTF-8");
        d.setProperty("firstDayWeek", "1");
        d.setProperty("footnoteFontFamily", footnoteFamily);
        d.setProperty("footnoteFontSize", "12");
        d.setProperty("footnoteFontStyle", String.valueOf(Font.ITALIC));
        d.setProperty("includeImageInEmail", "true");
        d.setProperty("isComment", "false");
        d.setProperty("isDisplayEnergyInCal", "true");
        d.setProperty("isHTMLLogoCode", "false");
        d.setProperty("isRandomDBAccount", "true");
        d.setProperty("isRegistered", "false");
        d.setProperty("laborHourlyRate", "0");
        d.setProperty("marginBottom", "36");
        d.setProperty("marginLeft", "36");
        d.setProperty("marginRight", "36");
        d.setProperty("marginTop", "36");
        d.setProperty("maxItemId", "99999");
        d.setProperty("maxItemListId", "0");
        d.setProperty("maxNutritionId", "0");
        d.setProperty("maxRecipeId", "0");
        d.setProperty("maxSublistId", "0");
        d.setProperty("maxSupermarketId", "0");
        d.setProperty("maxTemplateId", "1");
        d.setProperty("maximumImageHeight", "300");
        d.setProperty("maximumImageWidth", "300");
        d.setProperty("metricUnitsMode", "true");
        d.setProperty("modeAtStartMenu", "2");
        d.setProperty("nbDaysCheckIndexUpdate", "7");
        d.setProperty("neverAddListEnabled", "true");
        d.setProperty("nextTipNumber", "0");
        d.setProperty("nutritionalInfoFormat", "SHORT_FORMAT");
        d.setProperty("optOutAnalyticsTracking", "false");
        d.setProperty("predefinedStyleSheetName", "");
        d.setProperty("printCategoryHeaders", "true");
        d.setProperty("printTextLength", "144");
        d.setProperty("rName", "");
        d.setProperty("rNum", "");
        d.setProperty("recipeLinksURL", siteUrl);
        d.setProperty("scaleRecipeText", "true");
        d.setProperty("serverPort", "25");
        d.setProperty("shoppingListSyncEnabled", "false");
        d.setProperty("startTabIndex", "1");
        d.setProperty("styleSheetURL", "");
        d.setProperty("substitutionListEnabled", "true");
        d.setProperty("subtitleFontFamily", sansFamily);
        d.setProperty("subtitleFontSize", "12");
        d.setProperty("subtitleFontStyle", String.valueOf(Font.BOLD));
        d.setProperty("supermarketSyncEnabled", "false");
        d.setProperty("syncEnabled", "false");
        d.setProperty("templateIds", "1");
        d.setProperty("textColor", String.valueOf(Color.black.getRGB()));
        d.setProperty("textFontFamily", textFamily);
        d.setProperty("textFontSize", "12");
        d.setProperty("textFontStyle", String.valueOf(Font.PLAIN));
        d.setProperty("titleFontFamily", titleFamily);
        d.setProperty("titleFontSize", "14");
        d.setProperty("titleFontStyle", String.valueOf(Font.BOLD));
        d.setProperty("twoColumnsPrint", "false");
        d.setProperty("usePreferredSLUnits", "true");
        d.setProperty("useRecipeEditorWizard", "false");
        d.setProperty("useSSL", "false");
        d.setProperty("useSubstitutionsWhenScaled", "true");
        d.setProperty("weightUnitConversionTypeWhenScaled", "0");
        d.setProperty("windowWidth", "1000");
        return d;
    }

    public static String getPreference(String key) {
        loadPreferences();
        return preferences.getProperty(key);
    }

    public static synchronized void setPreference(String key, String value) {
        if (preferences == null && loadedPreferences != null) {
            loadedPreferences.setProperty(key, value);
            return;
        }
        loadPreferences();
        preferences.setProperty(key, value);
    }

    public static void removePreference(String key) {
        loadPreferences();
        preferences.remove(key);
    }

    public static void savePreferences() {
        loadPreferences();
        // an import switches isRegistered on in memory for a moment: that is never saved
        if (isRegistered() && getChecksum().getStatus() != 1)
            return;
        preferences.savePreferences();
    }

    public static String getProperty(String key) {
        return getPreference(key);
    }

    public static String getSetting(String key) {
        return getPreference(key);
    }

    public static void removeSetting(String key) {
        removePreference(key);
    }

    public static void saveSettings() {
        savePreferences();
    }

    public static PreferencesStore getSettings() {
        loadPreferences();
        return preferences;
    }

    /** The recently opened files, most recent first, as the preferences keep them. */
    public String[] getRecentFiles() {
        Vector files = new Vector();
        for (int i = 0; getPreference("recentFile" + i) != null; i++)
            files.add(getPreference("recentFile" + i));
        return (String[]) files.toArray(new String[files.size()]);
    }

    // ---------------------------------------------------------------- registration

    public static boolean isRegistered() {
        return "true".equals(getPreference("isRegistered"));
    }

    /**
     * A stored registration (isRegistered, rNum) stands only if its number verifies, which no
     * number does here: the start drops it, so that a hand-edited preferences file registers nothing.
     */
    static void dropUnverifiedRegistration() {
        if (isRegistered() || !getPreference("rNum").equals("")) {
            Checksum checker = getChecksum();
            checker.verify(getPreference("rNum"), getPreference("rName"), false);
            if (checker.getStatus() != 1) {
                removePreference("isRegistered");
                removePreference("rNum");
                savePreferences();
            }
        }
    }

    /** The licence of this copy (its registration number and licence count). */

    public static synchronized Checksum getChecksum() {
        if (checksum == null)
            checksum = new Checksum();
        return checksum;
    }

    /** Forgets the online account login that the server refused. */
    public static void clearLoginInfo() {
        removePreference("DBemail");
        removePreference("DBpassword");
        removePreference("DBcontId");
        setPreference("isRandomDBAccount", "true");
        savePreferences();
    }

    /** Forgets the trial account login that the server refused. */
    public static void resetTrialRegistration() {
        clearLoginInfo();
    }

    /** The tag of this build, given by the file buildTag.txt shipped with the program, or "". */
    public static String readBuildTag() {
        URL url = ClassLoader.getSystemResource("buildTag.txt");
        if (url == null)
            return "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
            String tag = reader.readLine();
            reader.close();
            return tag == null ? "" : tag.trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---------------------------------------------------------------- locales

    public static Locale getDefaultLocale() {
        return AppUtils.parseLocale(getPreference("defaultLocale"));
    }

    public static Locale getCurrentLocale() {
        return AppUtils.parseLocale(getSetting("defaultLocale"));
    }

    /** The locales installed with the program (installation preference "languages"). */
    public static synchronized Locale[] getAvailableLocales() {
        if (availableLocales == null) {
            String languages = null;
            if (Messages.installPreferences != null)
                languages = Messages.installPreferences.getProperty("languages");
            if (languages == null || languages.equals("")) {
                availableLocales = getSupportedLocales();
            } else {
                String[] names = AppUtils.splitOn(languages, ',');
                availableLocales = new Locale[names.length];
                for (int i = 0; i < names.length; i++)
                    availableLocales[i] = AppUtils.parseLocale(names[i]);
            }
        }
        return availableLocales;
    }

    public static Locale[] getLocales() {
        return getAvailableLocales();
    }

    /** Every locale the program has data for. */
    public static Locale[] getSupportedLocales() {
        Vector locales = LocaleSupport.getSupportedLocales();
        return (Locale[]) locales.toArray(new Locale[locales.size()]);
    }

    /**
     * The available locale that best fits the given one: the same locale,
     * else one of the same language, else the default locale.
     */
    public static Locale matchLocale(Locale locale) {
        Locale[] locales = getAvailableLocales();
        for (int i = 0; i < locales.length; i++)
            if (locales[i].equals(locale))
                return locales[i];
        Locale defaultLocale = getDefaultLocale();
        if (defaultLocale.getLanguage().equals(locale.getLanguage()))
            return defaultLocale;
        for (int i = 0; i < locales.length; i++)
            if (locales[i].getLanguage().equals(locale.getLanguage()))
                return locales[i];
        return defaultLocale;
    }

    public static Locale getUnitDefinitions() {
        return getDefaultLocale();
    }

    public static NumberFormat getCurrencyFormat() {
        NumberFormat format = NumberFormat.getCurrencyInstance(getDefaultLocale());
        try {
            format.setCurrency(Currency.getInstance(getSetting("currency")));
        } catch (Exception e) {
            // keep the currency of the locale
        }
        return format;
    }

    /** True for the names of the files the user made (custom items, nutrition, quantities): prefixed "C". */
    public static boolean isCustomName(String name) {
        return name != null && name.startsWith("C");
    }

    // ---------------------------------------------------------------- templates

    /** The keeper of the shopping-list template: the tree controller of the main window. */
    public static ShoppingListPanel getTemplateStore() {
        return MainTabbedPane.getTreeController();
    }

    public static void saveTemplates() {
        getTemplateStore().saveTemplate();
    }

    /** The stored shopping-list template of the given locale (the default template when it has none). */
    public static synchronized TemplateStore getTemplate(Locale locale) {
        Locale matched = matchLocale(locale);
        TemplateStore store = (TemplateStore) localeTemplates.get(matched);
        if (store == null) {
            String templateId = getPreference("defaultTemplateId");
            if (!matched.equals(getDefaultLocale()) && TemplateStore.localeFileExists(templateId, matched))
                store = TemplateStore.loadLocale(templateId, matched);
            else
                store = TemplateStore.load(templateId);
            localeTemplates.put(matched, store);
        }
        return store;
    }

    public static String getTemplateName(Locale locale) {
        return TemplateStore.localeBaseName(getPreference("defaultTemplateId"), matchLocale(locale));
    }

    /** The items by name of the template for the given locale. */
    public static Hashtable getTemplateItems(Locale locale) {
        return getTemplate(locale).getTemplate().getIndex2();
    }

    /** The items by name of the template stored under the given name. */
    public static Hashtable loadTemplateItems(String templateName) {
        TemplateStore store = TemplateStore.loadFrom(new File(TemplateStore.getTemplateDir(), templateName + ".snctem"),
                getPreference("defaultTemplateId"));
        return store.getTemplate().getIndex2();
    }

    // ---------------------------------------------------------------- model and services

    public static ShoppingList getInstance() {
        return instance;
    }

    public MainTabbedPane getWindow() {
        return controller;
    }

    public static MainTabbedPane getController() {
        return controller;
    }

    /** The catalog of the shopping items: the default template. */
    public static ShoppingListPanel catalog() {
        return getTemplateStore();
    }

    public static ArticleIndex getMainState() {
        return mainState;
    }

    public static ArticleIndex database() {
        return mainState;
    }

    public static synchronized SyncManager getDialogHelper() {
        if (syncManager == null)
            syncManager = new SyncManager();
        return syncManager;
    }

    public static FullTextIndexManager getAppModel() {
        return appModel;
    }

    public static FullTextIndexManager getFullTextIndexManager() {
        return appModel;
    }

    public static FullTextIndexManager getRecipeIndex() {
        return appModel;
    }

    public static synchronized RecipeIndex getRecipeStore() {
        if (recipeStore == null)
            recipeStore = new RecipeIndex(getTemplateStore().getShoppingList());
        return recipeStore;
    }

    public static MenuTreePanel getMenuTreePanel() {
        return menuTreePanel;
    }

    public static DefaultTreeModel getMenuTreeModel() {
        return (DefaultTreeModel) menuTreePanel.getModel();
    }

    /** The shopping list document that the shopping list tab has open. */
    public static ShoppingListDocument getDocument() {
        return MainTabbedPane.getTreeController().getDocument();
    }

    public static void refresh() {
        if (controller != null)
            controller.refreshOnFocus();
    }

    // ---------------------------------------------------------------- windows and places

    public static ShoppingList getMainWindow() {
        return instance;
    }

    public static ShoppingList getMainFrame() {
        return instance;
    }

    public static ShoppingList getFrame() {
        return instance;
    }

    public static Component getParentComponent() {
        return instance;
    }

    public static Container getContentArea() {
        return instance == null ? null : instance.getContentPane();
    }

    public static Point getScreenCenter() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
    }

    /** The centre of the main window, or of the screen while there is none. */
    public static Point getWindowCenter() {
        if (instance == null || !instance.isShowing())
            return getScreenCenter();
        Point location = instance.getLocationOnScreen();
        return new Point(location.x + instance.getWidth() / 2, location.y + instance.getHeight() / 2);
    }

    public static Point getDialogCenter() {
        return getWindowCenter();
    }

    public static Point getCenterPoint() {
        return getWindowCenter();
    }

    public static int getLeftPaneWidth() {
        if (instance != null && instance.treeScrollPane != null && instance.treeScrollPane.getWidth() > 0)
            return instance.treeScrollPane.getWidth();
        return 200;
    }

    public static void setFrameIcon(ImageIcon icon) {
        if (instance != null && icon != null)
            instance.setIconImage(icon.getImage());
    }

    public static void resetFrameIcon() {
        if (instance != null && instance.frameIcon != null)
            instance.setIconImage(instance.frameIcon.getImage());
    }

    public static void enableToolbarButtons() {
        if (instance != null)
            instance.libraryButton.setEnabled(true);
        if (calendarToggleButton != null)
            calendarToggleButton.setEnabled(true);
    }

    public static void disableToolbarButtons() {
        if (instance != null)
            instance.libraryButton.setEnabled(false);
        if (calendarToggleButton != null)
            calendarToggleButton.setEnabled(false);
    }

    // ---------------------------------------------------------------- calendar side

    public CalendarPanel getCalendarPanel() {
        return calendarPanel;
    }

    public MenuPanel getLibraryPanel() {
        return libraryPanel;
    }

    public MenuListPanel getMenuListPanel() {
        return menuListPanel;
    }

    public JSplitPane getCalendarSplit() {
        return calendarSplit;
    }

    public boolean isCalendarVisible() {
        return calendarArea.isVisible();
    }

    public void showCalendar() {
        if (!calendarArea.isVisible()) {
            calendarArea.setVisible(true);
            if (calendarDividerLocation > 0)
                calendarSplit.setDividerLocation(calendarDividerLocation);
            else
                calendarSplit.resetToPreferredSizes();
        }
        calendarToggleButton.setIcon(hideCalendarIcon);
        calendarToggleButton.setToolTipText(Messages.getMessage("hideCalendarMenuItem"));
    }

    public void hideCalendar() {
        if (calendarArea.isVisible()) {
            calendarDividerLocation = calendarSplit.getDividerLocation();
            calendarArea.setVisible(false);
        }
        calendarToggleButton.setIcon(showCalendarIcon);
        calendarToggleButton.setToolTipText(Messages.getMessage("showCalendarMenuItem"));
    }

    /** Shows or hides the navigation tree, the tabs of the main window. */
    public void setTabsVisible(boolean visible) {
        // the tree comes back at the width it had, as the calendar does
        if (!visible && treeScrollPane.isVisible())
            treeDividerLocation = mainSplit.getDividerLocation();
        treeScrollPane.setVisible(visible);
        if (visible && treeDividerLocation > 0)
            mainSplit.setDividerLocation(treeDividerLocation);
        else
            mainSplit.resetToPreferredSizes();
    }

    /** Saves the menus of the calendar side that changed. */
    public void refreshPanels() {
        updating = true;
        try {
            libraryPanel.saveIfModified();
            menuListPanel.saveIfModified();
        } finally {
            updating = false;
        }
    }

    /** True while the calendar side saves its menus: the views wait for the end. */
    public boolean isUpdating() {
        return updating;
    }

    /** True when the calendar tab (the menus of the selected days) is shown, false for the menu list. */
    public boolean isCalendarTabSelected() {
        return tabbedPane.getSelectedIndex() == 0;
    }

    /** Adds the menus of the selected chapter to the calendar. */
    public void addMenus(Chapter chapter) {
        libraryPanel.addMenus(new RecipeSnapshot[] { new RecipeSnapshot(chapter, false) });
    }

    /** Copies the menus selected in the menu list into the library. */
    public void addSelectedMenusToLibrary() {
        menuListPanel.stopEditing();
        Chapter selection = menuListPanel.getSelectedChapter();
        if (selection != null)
            addMenus(selection);
    }

    /** Adds the chapter selected in the library to the calendar. */
    public void selectMenusFromLibrary() {
        libraryPanel.stopEditing();
        Chapter selection = libraryPanel.getSelectedChapter();
        if (selection != null)
            addMenus(selection);
    }

    // ---------------------------------------------------------------- colours and fonts

    public static Color getBackgroundColor() {
        return backgroundColor;
    }

    public static Color getPanelBackground() {
        return backgroundColor;
    }

    public static Color getToolBarBackground() {
        return toolBarColor;
    }

    public static Color getToolBarColor() {
        return toolBarColor;
    }

    static Font fontFor(String kind) {
        int size = Integer.parseInt(getPreference(kind + "FontSize")) + Integer.parseInt(getPreference("baseFontSize"));
        return new Font(getPreference(kind + "FontFamily"), Integer.parseInt(getPreference(kind + "FontStyle")), size);
    }

    public static Font getTitleFont() {
        return fontFor("title");
    }

    public static Font getSubtitleFont() {
        return fontFor("subtitle");
    }

    public static Font getTextFont() {
        return fontFor("text");
    }

    public static Font getFootnoteFont() {
        return fontFor("footnote");
    }

    public static String[] getFontFamilies() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    // ---------------------------------------------------------------- status bar

    /** Shows a message in the status bar for the given time (ms). */
    public static void showMessage(String message, int timeout) {
        if (calendarWidget != null)
            SwingUtilities.invokeLater(new RemoveNamedTask(message, timeout));
        else
            System.out.println(message);
    }

    public static void showTimedMessage(String message, int timeout) {
        showMessage(message, timeout);
    }

    public static void showStatus(String message, int timeout) {
        showMessage(message, timeout);
    }

    /** Shows a task with its progress (0 to 1, negative while unknown) at the given level. */
    public static void showStatus(String status, double value, boolean spin, int level) {
        if (calendarWidget != null)
            SwingUtilities.invokeLater(new AddItemTask2(status, value, spin, level));
    }

    public static void showFlagStatus(String status, boolean spin, int level) {
        if (calendarWidget != null)
            SwingUtilities.invokeLater(new AddStringTask(status, spin, level));
    }

    public static void showValue(double value, int level) {
        if (calendarWidget != null)
            SwingUtilities.invokeLater(new SetValueTask(value, level));
    }

    public static void showText(String text, int level) {
        if (calendarWidget != null)
            SwingUtilities.invokeLater(new SetNameTask(text, level));
    }

    /** Ends the step shown at the given level. */
    public static void updateStep(int level) {
        if (calendarWidget != null)
            SwingUtilities.invokeLater(new RemoveIndexTask(level));
    }

    /** Starts a progress shown at the given level, above the lower ones. */
    public static void updateProgress(int level) {
        if (calendarWidget != null) {
            SwingUtilities.invokeLater(new SelectIndexTask(level));
            SwingUtilities.invokeLater(new AddItemTask2("", -1, true, level));
        }
    }

    public static void hideProgress() {
        if (calendarWidget != null)
            SwingUtilities.invokeLater(new ResetTask());
    }

    public static void clearStatus() {
        if (calendarWidget != null)
            SwingUtilities.invokeLater(new RefreshTask());
    }

}
