/*
 * Resolves where the application keeps its files, installs its bundled data there on first run,
 * and looks up localized strings from one resource bundle. Class initialization fixes the app
 * support folder and creates it if missing. The data folder is resolved lazily on the first call
 * to getDataFolder or getDataFolderPath, which may show dialogs, and that same step loads
 * installPreferences. runInstallation depends on that state: it runs the setup wizard, writes the
 * preferences, opens installLog, and calls copyInstallationData, which reads an XML manifest and
 * copies entries from a bundled zip through copyZipFile and copyZipFolder. The copy helpers write
 * to installLog, so they only work while runInstallation has it open.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileSystemView;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import norrirex.shoppinglist.setup.WizardPanel;

/**
 * The Messages class provides the localized messages of the application
 * and manages the data folder and the installation of the application data.
 */
public class Messages {

    /**
     * Declared first because the static block below and the defaultText initializer call
     * getMessage, and static initializers run in source order. If no bundle matches, getBundle
     * throws MissingResourceException and class initialization fails.
     */
    static final ResourceBundle messages =
            ResourceBundle.getBundle("Properties/ShoppingListstrings", Locale.getDefault());

    /**
     * Must be initialized before appSupportFolder, because resolveAppSupportFolder builds its
     * paths from it.
     */
    public static final String homeFolder = System.getProperty("user.home");

    /**
     * Used both as the last segment of the app support folder and as the name of the data folder,
     * so each edition gets its own pair of folders.
     */
    public static final String appFolderName = "Shop'NCook " + AppEdition.getMenuEditionName();
    /**
     * Computed once at class load, after appFolderName and homeFolder, since
     * resolveAppSupportFolder reads both.
     */
    public static final String appSupportFolder = resolveAppSupportFolder();
    public static final String appSupportFolderPrefix = appSupportFolder + File.separator;

    /**
     * Stays null until the first call to getDataFolder or getDataFolderPath, which sets it
     * together with dataFolderWithSeparator.
     */
    private static String dataFolder = null;
    private static String dataFolderWithSeparator = null;
    /**
     * Stays null until the data folder is resolved, so readers must call getDataFolder or
     * getDataFolderPath before using it.
     */
    public static String costDataPath = null;

    /**
     * Only non-null while runInstallation runs; copyZipFile, copyZipFolder and
     * copyInstallationData write to it without a null check.
     */
    public static InstallationLog installLog = null;

    /**
     * Set only by initDataFolder, so hasCurrencySetting, isCurrentInstallation and the language
     * checks need the data folder resolved first. It is an empty Properties object when the data
     * folder holds no preferences file.
     */
    public static Properties installPreferences = null;

    static {
        // A single mkdir is enough because resolveAppSupportFolder falls back to the home folder
        // whenever its chosen parent does not exist.
        File appSupportFolderFile = new File(appSupportFolder);
        if (!appSupportFolderFile.exists()) {
            boolean success = appSupportFolderFile.mkdir();
            if (!success) {
                AppUtils.showMessage(getMessage("appSupportFolderCreationFailedMss"));
                // The application cannot run without this folder, so it stops with status 1 after
                // telling the user.
                System.exit(1);
            }
        }
    }

    /**
     * Exact match on the os.name property, so any other value counts as not macOS.
     */
    public static boolean isMacOs() {
        return System.getProperty("os.name").equals("Mac OS X");
    }

    /**
     * dataFolderWithSeparator is assigned before loadInstallPreferences runs, so the getDataFolder
     * call inside it sees a set value and does not start resolution a second time.
     */
    private static void initDataFolder() {
        dataFolder = resolveDataFolder();
        dataFolderWithSeparator = dataFolder + File.separator;
        costDataPath = dataFolderWithSeparator + "CostData";
        loadInstallPreferences();
    }

    public static String getDataFolderPath() {
        // Both getters test the same field. dataFolder and dataFolderWithSeparator are always
        // assigned together, so either one shows whether resolution has happened.
        if (dataFolderWithSeparator == null) {
            initDataFolder();
        }
        return dataFolderWithSeparator;
    }

    public static String getDataFolder() {
        if (dataFolderWithSeparator == null) {
            initDataFolder();
        }
        return dataFolder;
    }

    private static void loadInstallPreferences() {
        installPreferences = loadPreferences(new File(getDataFolder()));
    }

    /**
     * Returns an empty Properties object when the folder has no installationPreferences file. A
     * read error is only printed, and whatever was loaded before it is returned.
     */
    private static Properties loadPreferences(File folder) {
        Properties prefs = new Properties();
        File prefsFile = new File(folder, "installationPreferences");
        if (prefsFile.exists()) {
            try {
                prefs.load(new FileInputStream(prefsFile));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return prefs;
    }

    // Finds the edition folder of the latest installed version next to the app support folder
    // or next to the data folder, else one of the 3.4 installation folders.
    public static File findLatestInstallation() {
        try {

            // Maps the recorded installation version string to its edition folder, so two folders
            // with the same version keep only the one found last.
            Hashtable installs = new Hashtable();

            // collect the installed versions of the edition folders in the parent of the app support folder
            File appSupportParentFolder = new File(appSupportFolder).getParentFile();
            if (appSupportParentFolder != null) {
                for (int i = 0; i < AppEdition.editionNames.length; i++) {
                    // the edition at index 3 is skipped
                    if (2 != i-1) {
                        // Builds sibling folder names the same way appFolderName does, so the
                        // folders of other editions are found next to this one.
                        File installFolder = new File(appSupportParentFolder, "Shop'NCook " +
                                    AppEdition.editionNames[i]);
                        if (installFolder.exists()) {
                            File prefs = new File(installFolder, "installationPreferences");
                            if (prefs.exists()) {
                                Properties installPrefs = new Properties();
                                try {
                                    installPrefs.load(new FileInputStream(prefs));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // A folder counts only if its preferences record
                                // currentInstallationVersion. Folders without that key are
                                // ignored.
                                if (installPrefs.getProperty("currentInstallationVersion") != null) {
                                    installs.put(installPrefs.getProperty("currentInstallationVersion"), installFolder);
                                }
                            }
                        }
                    }
                }
            }

            // collect the installed versions of the edition folders in the parent of the data folder
            File dataFolder = new File(getDataFolder());
            File dataFolderParent = dataFolder.getParentFile();
            // The versions are only compared inside this branch. If the data folder has no parent,
            // folders found next to the app support folder are not returned and the method goes on
            // to the fixed folder names.
            if (dataFolderParent != null) {
                for (int i = 0; i < AppEdition.editionNames.length; i++) {
                    if (2 != i-1) {
                        File installFolder = new File(dataFolderParent, "Shop'NCook " +
                                    AppEdition.editionNames[i]);
                        if (installFolder.exists()) {
                            File prefs = new File(installFolder, "installationPreferences");
                            if (prefs.exists()) {
                                Properties installPrefs = new Properties();
                                try {
                                    installPrefs.load(new FileInputStream(prefs));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (installPrefs.getProperty("currentInstallationVersion") != null) {
                                    // A version already collected from the app support parent is
                                    // replaced here by the folder next to the data folder.
                                    installs.put(installPrefs.getProperty("currentInstallationVersion"), installFolder);
                                }
                            }
                        }
                    }
                }

                // Keeps the highest version by comparing dot-separated segments as integers. For
                // example, 4.0.9 against 4.0.24 ties on 4 and 0, then 24 > 9 picks 4.0.24, whereas
                // a plain string comparison would pick 4.0.9.
                Enumeration installEnum = installs.keys();
                String maxVersion = null;
                while (installEnum.hasMoreElements()) {
                    String version = (String) installEnum.nextElement();
                    if (maxVersion != null) {
                        String[] maxVersionSeg = AppUtils.splitOn(maxVersion, '.');
                        String[] installVersionSeg = AppUtils.splitOn(version, '.');
                        // Runs to the longer segment count and treats missing segments as "0", so
                        // 4.0 and 4.0.0 compare equal and the version seen first stays the
                        // maximum.
                        for (int i=0; i<(maxVersionSeg.length > installVersionSeg.length ? maxVersionSeg.length : installVersionSeg.length); i++) {
                            String maxSeg = i < maxVersionSeg.length ? maxVersionSeg[i] : "0";
                            String installSeg = i < installVersionSeg.length ? installVersionSeg[i] : "0";
                            // A trailing " beta" is cut from a segment before parsing, so "24
                            // beta" compares as 24. A beta and a release with the same numbers
                            // therefore tie, and Hashtable key order decides which one is kept.
                            if (maxSeg.endsWith(" beta")) {
                                maxSeg = maxSeg.substring(0, maxSeg.length() -5);
                            }
                            if (installSeg.endsWith(" beta")) {
                                installSeg = installSeg.substring(0, installSeg.length() -5);
                            }
                            // A segment that is not a number throws NumberFormatException. The
                            // outer catch handles it, and the whole method then returns null.
                            if (Integer.parseInt(installSeg) > Integer.parseInt(maxSeg)) {
                                maxVersion = version;
                                // Pushing i past both lengths ends the segment loop as soon as one
                                // segment decides the order.
                                i = maxVersionSeg.length + installVersionSeg.length;
                            } else if (Integer.parseInt(installSeg) < Integer.parseInt(maxSeg)) {
                                i = maxVersionSeg.length + installVersionSeg.length;
                            }
                        }
                    } else {
                        // The first version enumerated becomes the starting maximum.
                        maxVersion = version;
                    }
                }

                if (maxVersion != null) {
                    return (File)installs.get(maxVersion);
                }
            }

            // otherwise search for the standard installation folders: Shop'NCook Pro 3.4,
            // Shop'NCook Menu 3.4 and Shop'NCook 3.4
            File appsFolder = null;
            // Fallback when no recorded version was found. The three fixed folder names are tried
            // in the order written, and the first that exists is returned.
            if (isMacOs()) {
                appsFolder = new File("/Applications");
            } else {
                // Outside macOS, the applications folder is taken to be the parent of the working
                // directory.
                appsFolder = new File(System.getProperty("user.dir")).getParentFile();
            }
            if (new File(appsFolder, "Shop'NCook Pro 3.4").exists()) {
                return new File(appsFolder, "Shop'NCook Pro 3.4");
            } else if (new File(appsFolder, "Shop'NCook Menu 3.4").exists()) {
                return new File(appsFolder, "Shop'NCook Menu 3.4");
            } else if (new File(appsFolder, "Shop'NCook 3.4").exists()) {
                return new File(appsFolder, "Shop'NCook 3.4");
            }

        } catch (Exception e) {
            // Any failure during the search, including a bad version segment, is printed and the
            // method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites dataFolder.txt in the app support folder with the single path line that
     * resolveDataFolder reads on the next start. A write failure ends the application.
     */
    private static void saveDataFolderSetting(String folder) {
        File dataFolderFile = new File(appSupportFolder, "dataFolder.txt");
        BufferedWriter dataFolderWriter = null;
        try {
            dataFolderWriter = new BufferedWriter(
                            new OutputStreamWriter(new FileOutputStream(dataFolderFile), "UTF-8"));
            dataFolderWriter.write(folder);
            dataFolderWriter.flush();
        } catch (IOException e) {
            AppUtils.showMessage(getMessage("appSupportFolderCreationFailedMss"));
            System.exit(1);
        } finally {
            if (dataFolderWriter != null) {
                try {
                    dataFolderWriter.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Does nothing when the recorded version is already the current one. Otherwise it asks for
     * settings only if no currency has been set yet, then copies the bundled data and records the
     * current version. A failed copy ends the application, and the version stays unrecorded, so
     * the next start tries again.
     */
    public static void runInstallation() {
        try {

            // only if not the current installation is installed,
            // the application is installed with the installation wizard
            if (!Messages.isCurrentInstallation()) {

                // only if the currency is not set yet, the installation wizard is shown
                if (!hasCurrencySetting()) {

                    // the data folder is created if not existing and its path is stored
                    File dataFolderFile = new File(getDataFolder());
                    // Only the last path level is created. Its parent is the location the user
                    // confirmed in resolveDataFolder.
                    if (!dataFolderFile.exists()) {
                        boolean success = dataFolderFile.mkdir();
                        if (!success) {
                            AppUtils.showMessage(getMessage("appSupportFolderCreationFailedMss"));
                            System.exit(1);
                        }
                    }
                    // Records the resolved path so resolveDataFolder finds it without prompting on
                    // the next start.
                    saveDataFolderSetting(getDataFolder());

                    Analytics.trackEvent("process", "setupWizard");

                    WizardPanel installation = new WizardPanel();
                    // The first argument is 0 for a beta-enabled build, 1 for a release build, 2
                    // for a debug build, and -1 otherwise, checked in that order.
                    installation.start(AppEdition.isBetaEnabled() ? 0 : (AppEdition.isReleaseBuild() ? 1 : (AppEdition.isDebugBuild() ? 2 : -1)),
                            LocaleSupport.getCurrencyNames(), Messages.findLatestInstallation());

                    Vector selectedLocales = installation.getSelectedLocales();
                    String locales = "";
                    Iterator localesIter = selectedLocales.iterator();
                    while (localesIter.hasNext()) {
                        locales += localesIter.next().toString() + ",";
                    }
                    // Cuts the trailing comma, so "en,fr," becomes "en,fr". The wizard must return
                    // at least one locale, because on an empty string this substring call throws.
                    locales = locales.substring(0, locales.length() - 1);
                    installPreferences.setProperty("languages", locales);
                    installPreferences.setProperty("SLLanguage", installation.getSelectedLocale().toString());
                    ShoppingList.setPreference("defaultLocale", installation.getSelectedLocale().toString());
                    ShoppingList.setPreference("DADownloadLanguage", installation.getSelectedLocale().toString());
                    
                    // The same wizard answer sets both stores in opposite terms: true gives unit
                    // "US" and metricUnitsMode "false", false gives "metric" and "true".
                    installPreferences.setProperty("unit", installation.getIncludeExtras() ? "US" : "metric");
                    ShoppingList.setPreference("metricUnitsMode", installation.getIncludeExtras() ? "false" : "true");

                    installPreferences.setProperty("currency", installation.getSelectedCurrency().toString());
                    ShoppingList.setPreference("currency", installation.getSelectedCurrency().toString());

                    installPreferences.setProperty("importMode", String.valueOf(installation.getSelectedQuantity()));
                    ShoppingList.setPreference("importMode", String.valueOf(installation.getSelectedQuantity()));

                    try {
                        // The application preferences are saved before the installation
                        // preferences. If either save fails, the application exits before any data
                        // is copied.
                        ShoppingList.savePreferences();
                        Messages.saveInstallPreferences();

                        Analytics.trackEventWithLabel("process", "setSLLanguage", installation.getSelectedLocale().toString());

                    } catch (IOException e1) {
                        StringWriter info = new StringWriter();
                        Messages.writeInstallationInfo(info);
                        PrintWriter printInfo = new PrintWriter(info);
                        e1.printStackTrace(printInfo);
                        // The diagnostic text is limited to its first 1000 characters to keep the
                        // dialog small.
                        AppUtils.showMessage("The installation preferences could not be saved. Exiting now...\n" + info.toString().substring(0, Math.min(1000, info.getBuffer().length())));
                        e1.printStackTrace();
                        System.exit(1);
                    }
                }

                // Reached when an older version is recorded, because the outer check already ruled
                // out the current one. importMode is forced to 0 in both stores, and the
                // installation preferences are written later by saveInstallPreferences after a
                // successful copy.
                if (hasInstallationVersion()) {
                    installPreferences.setProperty("importMode", String.valueOf(0));
                    ShoppingList.setPreference("importMode", String.valueOf(0));
                }

                if (Messages.installLog == null) {
                    // The log file is opened in append mode, so each installation run adds a new
                    // section under a date header.
                    Messages.installLog = new InstallationLog(new FileWriter(new File(getDataFolder(), "InstallationLog.txt"), true));
                }
                Messages.installLog.writeLine("\n\n" + DateFormat.getDateInstance().format(new Date()) + "\n\n");
                Messages.installLog.writeLine("Java version: " + System.getProperty("java.version"));
                Messages.installLog.writeLine("Java implementation version: " + System.getProperty("java.vm.version"));
                Messages.installLog.writeLine("JRE specification version: " + System.getProperty("java.specification.version"));
                Messages.installLog.writeLine("Full application name: " + ShoppingList.appNameV4);
                Messages.installLog.writeLine("International version");
                Messages.installLog.writeLine("OS name: " + System.getProperty("os.name"));
                Messages.installLog.writeLine("OS arch: " + System.getProperty("os.arch"));
                Messages.installLog.writeLine("OS version: " + System.getProperty("os.version"));
                Messages.installLog.writeLine("Installationpreferences:");
                Messages.installLog.writeLine("Languages: " + Messages.installPreferences.getProperty("languages"));
                Messages.installLog.writeLine("Shopping list language: " + Messages.installPreferences.getProperty("SLLanguage"));
                Messages.installLog.writeLine("Unit: " + Messages.installPreferences.getProperty("unit"));
                Messages.installLog.writeLine("Currency: " + Messages.installPreferences.getProperty("currency"));
                Messages.installLog.writeLine("Import mode: " + Messages.installPreferences.getProperty("importMode"));

                Messages.installLog.writeLine("Copying application data to the application support folder...");
                // A false result means some step of the manifest failed. Earlier copies stay on
                // disk, and the application exits with the log details.
                if (!Messages.copyInstallationData()) {
                    Messages.installLog.writeLine("Fatal error while copying installation data. Exiting now...");
                    StringWriter info = new StringWriter();
                    Messages.writeInstallationInfo(info);
                    AppUtils.showMessage(getMessage("appSupportFolderCreationFailedMss") + "\n" + info.toString().substring(0, Math.min(1000, info.getBuffer().length())));
                    System.exit(1);
                } else {
                    // create the update flag
                    try {
                        // createNewFile leaves an existing flag untouched. A failure is only
                        // logged and does not stop the installation.
                        new File(getDataFolder(), "updateFlag4_0").createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Messages.installLog.writeLine("Error while creating the update flag");
                    }
                    // The current version is recorded only after every manifest step succeeded,
                    // which makes isCurrentInstallation true from the next start on.
                    Messages.installPreferences.setProperty("currentInstallationVersion", "4.0.24");
                    try {
                        Messages.installLog.writeLine("Saving the installation preferences with current installation version 4.0.24");
                        Messages.saveInstallPreferences();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        Messages.installLog.writeLine("Error while saving the installation preferences");
                    }
                }
            }
        } catch (IOException e1) {
            // Catches IOExceptions raised by the wizard block, including failure to open the log
            // file, and ends the application. System.exit does not return, so the finally block
            // below is skipped on every exit path.
            StringWriter info = new StringWriter();
            Messages.writeInstallationInfo(info);
            PrintWriter printInfo = new PrintWriter(info);
            e1.printStackTrace(printInfo);
            AppUtils.showMessage("IO Error while installing. Exiting now...\n" + info.toString().substring(0, Math.min(1000, info.getBuffer().length())));
            e1.printStackTrace();
            System.exit(1);
        } finally {
            try {
                // Flushes and closes the log when the method returns normally. Resetting the field
                // afterwards makes a later run open a new writer.
                if (Messages.installLog != null) {
                    Messages.installLog.flush();
                    Messages.installLog.close();
                }
            } catch (IOException e) {
                StringWriter info = new StringWriter();
                Messages.writeInstallationInfo(info);
                PrintWriter printInfo = new PrintWriter(info);
                e.printStackTrace(printInfo);
                AppUtils.showMessage("Error closing the installation log. Exiting now...\n" + info.toString().substring(0, Math.min(1000, info.getBuffer().length())));
                e.printStackTrace();
                System.exit(1);
            }
            Messages.installLog = null;
        }
    }

    /**
     * Builds the diagnostic block shown in installation error dialogs. Write errors are swallowed,
     * and a StringWriter target does not throw them anyway.
     */
    public static void writeInstallationInfo(Writer w) {
        try {
            w.write("Data folder: " + Messages.getDataFolder() + "\n");
            w.write("App folder: " + appSupportFolder + "\n");
            w.write(ShoppingList.appNameV4 + ", build " + ShoppingList.tempValue + "\n");
        } catch (IOException w1) {
            // ignore
        }
    }

    /**
     * Decides in runInstallation whether the setup wizard is shown, since the wizard is what sets
     * the currency.
     */
    public static boolean hasCurrencySetting() {
        return installPreferences.getProperty("currency") != null;
    }

    /**
     * Replaces the whole installationPreferences file in the data folder. The stream is closed
     * even when store fails, and the exception still reaches the caller.
     */
    public static void saveInstallPreferences() throws IOException {
        File prefsFile = new File(Messages.getDataFolder(), "installationPreferences");
        FileOutputStream fOut = new FileOutputStream(prefsFile);
        try {
            Messages.installPreferences.store(fOut, "Installation preferences");
        } finally {
            fOut.close();
        }
    }

    private static boolean hasInstallationVersion() {
        return installPreferences.getProperty("currentInstallationVersion") != null;
    }

    /**
     * Applies the same current-version test as isCurrentInstallation, but to the properties passed
     * in, so resolveDataFolder can check folders that are not yet the data folder.
     */
    private static boolean isCurrentVersion(Properties installPreferences) {
        if ("4.0.24".equals(installPreferences.getProperty("currentInstallationVersion"))) {
            return true;
        }
        return false;
    }


    /**
     * True only when the recorded version string equals the current version exactly. A missing key
     * or any other version makes runInstallation install again.
     */
    public static boolean isCurrentInstallation() {
        if ("4.0.24".equals(installPreferences.getProperty("currentInstallationVersion"))) {
            return true;
        }
        return false;
    }

    /**
     * An unknown key makes ResourceBundle.getString throw MissingResourceException instead of
     * returning null.
     */
    public static String getMessage(String key) {
        return messages.getString(key);
    }

    /**
     * Reports the locale of the bundle that was actually loaded. This can differ from getLocale
     * when getBundle falls back to a more general bundle.
     */
    public static Locale getBundleLocale() {
        return messages.getLocale();
    }

    /**
     * Uses the saved path if that folder still exists. Otherwise it proposes a folder named
     * appFolderName under the Documents or default directory and lets the user accept it or pick
     * another. Cancelling any of the dialogs ends the application with status 0. An existing
     * folder is accepted silently only when it already holds the current version, and otherwise
     * only after the user confirms.
     */
    public static String resolveDataFolder() {
        File dataFolderFile = new File(appSupportFolder, "dataFolder.txt");
        if (dataFolderFile.exists()) {
            BufferedReader dataFolderReader = null;
            try {
                dataFolderReader = new BufferedReader(
                                new InputStreamReader(new FileInputStream(dataFolderFile), "UTF-8"));
                String folder = dataFolderReader.readLine();
                // A saved path whose folder has since been removed is ignored, and the user is
                // prompted as on a first run.
                if (new File(folder).exists()) {
                    return folder;
                }
            } catch (IOException e) {
                // ignore
            } finally {
                if (dataFolderReader != null) {
                    try {
                        dataFolderReader.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }

        // The home folder is the suggestion when no better default directory exists.
        File dataFolderSuggestion = new File(homeFolder);
        if (isMacOs()) {
            // on OSX, the $HOME/Documents folder is used by default
            if (new File(homeFolder, "Documents").exists()) {
                dataFolderSuggestion = new File(homeFolder, "Documents");
            }
        } else {
            JFileChooser j = new JFileChooser();
            FileSystemView fsv = j.getFileSystemView();
            // Outside macOS, the file system's default directory is used, which Swing takes from
            // the platform.
            if (fsv.getDefaultDirectory().exists()) {
                dataFolderSuggestion = fsv.getDefaultDirectory();
            }
        }

        File dataFolder = new File(dataFolderSuggestion, appFolderName);

        // An existing folder that already holds the current installation can be reused right away.
        // Choosing this saves the path so later starts skip the dialogs.
        if (dataFolder.exists() && isCurrentVersion(loadPreferences(dataFolder))) {
            // The "$" placeholder in the message is replaced by the folder path.
            if (AppUtils.showOkCancel(null, AppUtils.replaceFirst(getMessage("isExistingFolderDataFolderMss"), "$", dataFolder.getPath()))) {
                saveDataFolderSetting(dataFolder.getPath());
                return dataFolder.getPath();
            }
        }

        JPanel infoArea = new JPanel();
        infoArea.setBackground(Color.WHITE);
        infoArea.setOpaque(true);
        Border lineBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        infoArea.setBorder(lineBorder);
        // "$1" becomes the folder name and "$2" the proposed full path. The fixed 400px div width
        // makes the label wrap long text.
        JLabel info = new JLabel("<HTML><DIV style=\"width:400px\">" + AppUtils.replaceFirst(
                        AppUtils.replaceFirst(
                                getMessage("selectDataFolderLocationPrompt"),
                                "$1", appFolderName),
                        "$2", dataFolder.getPath()));
        info.setFont(new Font("SansSerif", Font.PLAIN, 12));
        info.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        infoArea.add(info);

        // showOptionDialog returns the index of the chosen button: 0 is OK and equals YES_OPTION,
        // 1 is another location and equals NO_OPTION, while cancel or closing the window gives any
        // other value.
        int button = JOptionPane.showOptionDialog(null, infoArea,
                        getMessage("installationTitle"),
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null,
                        new String[]{getMessage("OKButton"), getMessage("selectAnotherLocationButton"), getMessage("cancelButton")},
                        getMessage("OKButton"));
        File selectedDataFolderSuggestion = dataFolderSuggestion;
        if (button == JOptionPane.YES_OPTION) {
            selectedDataFolderSuggestion = dataFolderSuggestion;
        } else if (button == JOptionPane.NO_OPTION) {
            selectedDataFolderSuggestion = chooseFolder(selectedDataFolderSuggestion);
            if (selectedDataFolderSuggestion == null) {
                System.exit(0);
            }
            dataFolder = new File(selectedDataFolderSuggestion, appFolderName);
        } else {
            // Covers both the cancel button and closing the dialog, which returns CLOSED_OPTION.
            System.exit(0);
        }

        // Repeats until the chosen folder either does not exist yet or is accepted. A folder with
        // the current version is taken without asking. Any other existing folder needs
        // confirmation, or the user picks another location.
        while (dataFolder.exists()) {
            if (isCurrentVersion(loadPreferences(dataFolder))) {
                return dataFolder.getPath();
            }
            if (AppUtils.showYesNo(null, AppUtils.replaceFirst(getMessage("confirmExistingFolderSelectionMss"), "$", dataFolder.getPath()))) {
                return dataFolder.getPath();
            } else if (AppUtils.showYesNo(null, AppUtils.replaceFirst(getMessage("selectAnotherLocationMss"), "$", appFolderName))) {
                selectedDataFolderSuggestion = chooseFolder(selectedDataFolderSuggestion);
                if (selectedDataFolderSuggestion == null) {
                    System.exit(0);
                }
                dataFolder = new File(selectedDataFolderSuggestion, appFolderName);
            } else {
                System.exit(0);
            }
        }

        // A folder that does not exist is returned as is. runInstallation creates it and saves the
        // path when the wizard runs.
        return dataFolder.getPath();
    }

    /**
     * Returns null when the user cancels, and both callers exit in that case.
     */
    private static File chooseFolder(File defaultDir) {
        JFileChooser folderChooser = new JFileChooser();
        if (isMacOs()) {
            // On macOS these properties keep the chooser from opening application bundles and
            // packages as folders, so they are picked as a whole.
            folderChooser.putClientProperty("JFileChooser.packageIsTraversable", "never");
            folderChooser.putClientProperty("JFileChooser.appBundleIsTraversable", "never");
        }
        folderChooser.setCurrentDirectory(defaultDir);
        int button = folderChooser.showDialog(null, getMessage("selectButton"));
        if (button == JFileChooser.APPROVE_OPTION) {
            File selection = folderChooser.getSelectedFile();
            // If a file rather than a folder is selected, its parent folder is used.
            if (selection.isDirectory()) {
                return selection;
            } else {
                return selection.getParentFile();
            }
        } else {
            return null;
        }
    }

    /**
     * The classpath resource dataFolder.txt is separate from the file of the same name that
     * saveDataFolderSetting writes. Its first line names the base and its second the folder.
     * Without the resource, the platform's application support location is used. If the chosen
     * base does not exist, the home folder is used, and appFolderName is always appended.
     */
    public static String resolveAppSupportFolder() {
        URL url = ClassLoader.getSystemResource("dataFolder.txt");
        String folder = null;
        if (url != null) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                String folderAuthority = reader.readLine();
                String folderName = reader.readLine();
                reader.close();
                // Both lines must be present, otherwise the platform default is used.
                if (folderAuthority != null && folderName != null) {
                    if (folderAuthority.equals("local")) {
                        folder = homeFolder + File.separator + folderName;
                    } else if (folderAuthority.equals("global")) {
                        folder = folderName;
                    } else {
                        // Any other first line is treated as a base path, so base "/opt/data" with
                        // name "app" gives "/opt/data/app" before appFolderName is appended.
                        folder = folderAuthority + File.separator + folderName;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (folder == null) {
            if (isMacOs()) {
                folder = homeFolder + File.separator + "Library/Application Support";
            } else {
                // An unset or empty APPDATA variable falls back to the Application Data folder
                // inside the home folder.
                folder = System.getenv("APPDATA");
                if (folder == null || "".equals(folder)) {
                    folder = homeFolder + File.separator + "Application Data";
                }
            }
        }

        // This fallback guarantees an existing parent, so the single mkdir in the static block can
        // succeed.
        if (!new File(folder).exists()) {
            folder = homeFolder;
        }

        return folder + File.separator + appFolderName;
    }

    /**
     * Paths in the manifest and zip entry names use '/'. Each one passes through here before it is
     * resolved under the data folder.
     */
    public static String toFilePath(String str) {
        return AppUtils.joinTokens(str, '/', File.separator);
    }

    /**
     * Copies one named zip entry to the target file. It returns false when the entry is missing or
     * the copy throws, and logs both cases. The stream is closed in the finally block whatever the
     * result.
     */
    public static boolean copyZipFile(ZipFile zipFile, String filename, File targetName) throws IOException {
        Messages.installLog.writeLine("Copy file: copying " + filename + " to " + targetName.toString());
        BufferedInputStream in = null;
        ZipEntry entry = zipFile.getEntry(filename);
        if (entry == null) {
            Messages.installLog.writeLine("Error: file not found in zip file");
            return false;
        }
        try {
            try {
                in = new BufferedInputStream(zipFile.getInputStream(entry));
                AppUtils.copyStreamToFile(in, targetName);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            Messages.installLog.writeLine("Error: exception while copying the file");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Creates the folder under the data folder, then copies every entry whose name begins with the
     * folder name and a slash. It stops at the first failure, and files already copied stay in
     * place.
     */
    public static boolean copyZipFolder(ZipFile zipFile, String folder) throws IOException {
        File localFolder = new File(getDataFolder(), Messages.toFilePath(folder));
        if (localFolder.exists()) {
            Messages.installLog.writeLine("Copy folder " + folder + ": folder " + localFolder.toString() + " exists already");
        } else {
            Messages.installLog.writeLine("Copy folder " + folder + ": creating folder " + localFolder.toString());
            // mkdir creates only one level, so the folder's parent must already exist under the
            // data folder, from an earlier createfolder step for example.
            boolean success = localFolder.mkdir();
            if (!success) {
                Messages.installLog.writeLine("Error: folder creation failed");
                return false;
            }
        }

        Enumeration entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String name = entry.getName();
            // The trailing slash keeps sibling prefixes apart: folder "Recipes" matches
            // "Recipes/a.xml" but not "RecipesOld/b.xml".
            if (name.startsWith(folder + "/")) {
                File subFile = new File(getDataFolder(), Messages.toFilePath(name));
                if (entry.isDirectory()) {
                    if (subFile.exists()) {
                        Messages.installLog.writeLine("Copy folder " + folder + ": folder " + subFile.toString() + " exists already");
                    } else {
                        Messages.installLog.writeLine("Copy folder " + folder + ": creating folder " + subFile.toString());
                        // Again only one level is created, so nested directory entries depend on
                        // their parent having been handled earlier in zip entry order.
                        boolean success = subFile.mkdir();
                        if (!success) {
                            Messages.installLog.writeLine("Error: folder creation failed");
                            return false;
                        }
                    }
                } else {
                    BufferedInputStream in = null;
                    try {
                        try {
                            Messages.installLog.writeLine("Copy folder " + folder + ": copying file " + subFile.toString());
                            in = new BufferedInputStream(zipFile.getInputStream(entry));
                            AppUtils.copyStreamToFile(in, subFile);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    } catch (Exception e) {
                        Messages.installLog.writeLine("Error: file copy failed");
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks exact membership in the comma-separated "languages" property. For example "en,fr"
     * contains "fr" but not "fr_CA".
     */
    public static boolean isLanguageSupported(String locale) {
        String[] locales = AppUtils.splitOn(Messages.installPreferences.getProperty("languages"), ',');
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].equals(locale)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires SLLanguage to be set, which the wizard in runInstallation does. The comparison is
     * an exact string match.
     */
    public static boolean isShoppingListLanguage(String locale) {
        return Messages.installPreferences.getProperty("SLLanguage").equals(locale);
    }

    /**
     * Copies the bundled InstallationData.zip to a temporary file, then runs each step of the
     * installation.txt manifest against it in document order. It returns false at the first failed
     * or unrecognized step and leaves earlier results on disk.
     */
    public static boolean copyInstallationData() throws IOException {
        // copy installation data zip file to temporary file
        File installationDataFile = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            try {
                // ZipFile opens a file, not a stream, so the classpath resource is first copied to
                // a temporary file.
                installationDataFile = File.createTempFile("SNC", ".zip");
                in = ClassLoader.getSystemResource("InstallationData.zip").openStream();

                byte[] buff = new byte[10000];
                int nBytesRead = 0;
                out = new FileOutputStream(installationDataFile);
                // read returns -1 only at end of stream. Each chunk of up to 10000 bytes is
                // written with its actual length.
                while ((nBytesRead = in.read(buff, 0, buff.length)) > -1) {
                    out.write(buff, 0, nBytesRead);
                }
            } catch (IOException e) {
                Messages.installLog.writeLine("Error copying installation data to temporary location");
                e.printStackTrace();
                return false;
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                Messages.installLog.writeLine("Error closing streams after copying data to temporary location");
                e.printStackTrace();
                // A return inside finally replaces any earlier outcome, so a failure to close the
                // streams makes the whole method return false.
                return false;
            }
        }

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(installationDataFile);
        } catch (Exception e) {
            Messages.installLog.writeLine("Error reading the installation data file");
            e.printStackTrace();
            return false;
        }

        try {
            Element installation = null;
            try {
                // installation.txt is parsed as an XML document, and its root element must be
                // named "installation".
                installation = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                                ClassLoader.getSystemResource("installation.txt").openStream()).getDocumentElement();
            } catch (Exception e) {
                Messages.installLog.writeLine("Error parsing the installation file");
                e.printStackTrace();
                return false;
            }
            if (installation.getTagName().equals("installation")) {
                Messages.installLog.writeLine("Installing " + ShoppingList.appNameV4 + " to folder " + Messages.getDataFolder());
                NodeList nl = installation.getChildNodes();
                for (int i = 0; i < nl.getLength(); i++) {
                    // Text and comment nodes between elements are skipped. Only child elements are
                    // handled as steps.
                    if (nl.item(i) instanceof Element) {
                        Element elem = (Element) nl.item(i);
                        if (elem.getTagName().equals("copyfile")) {
                            // Every value is read from the first child node of the first matching
                            // element, so each tag is expected to contain plain text.
                            String filename = elem.getElementsByTagName("filename").item(0).getChildNodes().item(0).getNodeValue();
                            String targetName = filename;
                            // Without a mode element, a file is copied only when the target does
                            // not exist yet.
                            String mode = "never";
                            String locale = null;
                            // a locale of type "default" is only copied for the shopping list language
                            boolean defaultLocale = false;

                            NodeList tl = elem.getElementsByTagName("destination");
                            if (tl.getLength() > 0) {
                                targetName = tl.item(0).getChildNodes().item(0).getNodeValue();
                            }

                            tl = elem.getElementsByTagName("mode");
                            if (tl.getLength() > 0) {
                                mode = tl.item(0).getChildNodes().item(0).getNodeValue();
                            }

                            tl = elem.getElementsByTagName("locale");
                            if (tl.getLength() > 0) {
                                // Only a type attribute equal to "default" marks a file that is
                                // copied just for the shopping-list language. Any other type, or
                                // none, means every supported language.
                                Node type = tl.item(0).getAttributes().getNamedItem("type");
                                if (type != null) {
                                    if (type.getNodeValue().equals("default")) {
                                        defaultLocale = true;
                                    } else {
                                        defaultLocale = false;
                                    }
                                }
                                locale = tl.item(0).getChildNodes().item(0).getNodeValue();
                            }

                            boolean copy = true;
                            tl = elem.getElementsByTagName("edition");
                            if (tl.getLength() > 0) {
                                String edition = tl.item(0).getChildNodes().item(0).getNodeValue();
                                boolean matchingEdition = false;
                                // Each character of the edition text is one edition code, and the
                                // step applies if any character equals this build's code. With
                                // text "XY", a build whose code is "Y" copies the file.
                                for (int j = 0; j < edition.length(); j++) {
                                    String editionChar = edition.substring(j, j + 1);
                                    if (AppEdition.getMenuEditionCode().equals(editionChar)) {
                                        matchingEdition = true;
                                    }
                                }
                                if (!matchingEdition) {
                                    Messages.installLog.writeLine("copy file " + filename + ": not " + edition + " edition, skip");
                                    copy = false;
                                }
                            }

                            // The destination, which defaults to the entry name, is resolved under
                            // the data folder.
                            File targetFile = new File(Messages.getDataFolder(), Messages.toFilePath(targetName));

                            if (mode.equals("never")) {
                                if (targetFile.exists()) {
                                    copy = false;
                                    Messages.installLog.writeLine("copy file " + filename + ": exists already, does not replace");
                                }
                            } else if (!mode.equals("always")) {
                                Messages.installLog.writeLine("copy file " + filename + ": unknown mode in installation file");
                                return false;
                            }
                            if (locale != null) {
                                if (!Messages.isLanguageSupported(locale)) {
                                    copy = false;
                                    Messages.installLog.writeLine("copy file " + filename + ": locale " + locale + " not supported, will be skipped");
                                } else if (defaultLocale) {
                                    if (!Messages.isShoppingListLanguage(locale)) {
                                        copy = false;
                                        Messages.installLog.writeLine("copy file " + filename + ": locale " + locale + " not default, will be skipped");
                                    }
                                }
                            }

                            if (copy) {
                                // A failed copy ends the installation right away with false.
                                if (!copyZipFile(zipFile, filename, targetFile)) {
                                    return false;
                                }
                            }

                        } else if (elem.getTagName().equals("copyfolder")) {
                            boolean copy = true;
                            // Folder steps carry no mode, so copyZipFolder copies every matching
                            // entry and overwrites files that already exist.
                            String foldername = elem.getElementsByTagName("foldername").item(0).getChildNodes().item(0).getNodeValue();

                            NodeList tl = elem.getElementsByTagName("edition");
                            if (tl.getLength() > 0) {
                                String edition = tl.item(0).getChildNodes().item(0).getNodeValue();
                                boolean matchingEdition = false;
                                for (int j = 0; j < edition.length(); j++) {
                                    String editionChar = edition.substring(j, j + 1);
                                    if (AppEdition.getMenuEditionCode().equals(editionChar)) {
                                        matchingEdition = true;
                                    }
                                }
                                if (!matchingEdition) {
                                    Messages.installLog.writeLine("copy folder " + foldername + ": not " + edition + " edition, skip");
                                    copy = false;
                                }
                            }

                            // Unlike copyfile, a folder's locale has no "default" type and only
                            // has to be among the selected languages.
                            String locale = null;
                            tl = elem.getElementsByTagName("locale");
                            if (tl.getLength() > 0) {
                                locale = tl.item(0).getChildNodes().item(0).getNodeValue();
                            }
                            if (locale != null) {
                                if (!Messages.isLanguageSupported(locale)) {
                                    copy = false;
                                    Messages.installLog.writeLine("copy folder " + foldername + ": locale " + locale + " not supported, will be skipped");
                                }
                            }

                            if (copy) {
                                if (!copyZipFolder(zipFile, foldername)) {
                                    return false;
                                }
                            }

                        } else if (elem.getTagName().equals("createfolder")) {
                            // Folder creation is filtered by edition only. An existing folder is
                            // left as it is and counts as success.
                            boolean copy = true;
                            NodeList tl = elem.getElementsByTagName("edition");
                            String foldername = elem.getElementsByTagName("foldername").item(0).getChildNodes().item(0).getNodeValue();
                            if (tl.getLength() > 0) {
                                String edition = tl.item(0).getChildNodes().item(0).getNodeValue();
                                boolean matchingEdition = false;
                                for (int j = 0; j < edition.length(); j++) {
                                    String editionChar = edition.substring(j, j + 1);
                                    if (AppEdition.getMenuEditionCode().equals(editionChar)) {
                                        matchingEdition = true;
                                    }
                                }
                                if (!matchingEdition) {
                                    Messages.installLog.writeLine("creating folder " + foldername + ": not " + edition + " edition, skip");
                                    copy = false;
                                }
                            }

                            if (copy) {
                                File subFile = new File(Messages.getDataFolder(), Messages.toFilePath(foldername));
                                if (subFile.exists()) {
                                    Messages.installLog.writeLine("creating folder " + foldername + ": exists already, skip");
                                } else {
                                    Messages.installLog.writeLine("creating folder " + subFile.toString());
                                    // mkdirs creates any missing parents as well, unlike the
                                    // single-level mkdir used in copyZipFolder.
                                    boolean mkOK = subFile.mkdirs();
                                    if (!mkOK) {
                                        Messages.installLog.writeLine("The creation of folder " + subFile.toString() + " failed.");
                                        return false;
                                    }
                                }
                            }
                        } else {
                            // Any tag other than copyfile, copyfolder or createfolder aborts the
                            // installation.
                            Messages.installLog.writeLine("Copying application data: unknown tag " + elem.getTagName() + " in installation file.");
                            return false;
                        }
                    }
                }
            } else {
                Messages.installLog.writeLine("Unknown tag in installation file: " + installation.getTagName());
                return false;
            }
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                Messages.installLog.writeLine("Error closing the installation data file");
                e.printStackTrace();
                // Because this return sits in finally, a failure to close the zip makes the method
                // return false even after every step succeeded.
                return false;
            }
        }
        return true;
    }

    /**
     * Holds the same bundle base name that the messages field is loaded with.
     */
    public static final String bundleName = "Properties/ShoppingListstrings";

    /**
     * Initialized after homeFolder, which getDefaultDirectory reads.
     */
    public static final String DEFAULT_DIRECTORY = getDefaultDirectory();

    public static final String defaultDirectory = DEFAULT_DIRECTORY;

    /**
     * Resolved once at class load from the bundle, so it keeps the language of the default locale
     * at that time.
     */
    public static final String defaultText = getMessage("untitledFilename");

    /**
     * Returns the JVM default locale, which may differ from the locale of the loaded bundle
     * reported by getBundleLocale.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    // The folder proposed for exports: the Documents folder of the user, else the home folder.
    public static String getDefaultDirectory() {
        // isDirectory rejects a plain file named Documents, which a bare existence check would
        // accept.
        File documents = new File(homeFolder, "Documents");
        if (documents.isDirectory()) {
            return documents.getPath();
        }
        return homeFolder;
    }

    /**
     * Delegates to the registration state kept by ShoppingList.
     */
    public static boolean isLicensed() {
        return ShoppingList.isRegistered();
    }

}
