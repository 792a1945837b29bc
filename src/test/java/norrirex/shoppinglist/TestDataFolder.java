package norrirex.shoppinglist;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Run before the tests (surefire's listener): gives the program, in the test home
 * folder, the data folder that a user picks in the first-start dialog, so that the
 * tests run without that dialog; and closes a modal dialog that no test answers
 * (an error message, say) after a while, so that the run goes on and the test fails.
 */
public class TestDataFolder extends RunListener {

    static final long UNANSWERED_MILLIS = 20000;

    @Override
    public void testRunStarted(Description description) throws Exception {
        Locale.setDefault(Locale.US);
        // each test class runs in a JVM of its own, with a home folder of its own
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        File appFolder = new File(System.getProperty("user.home"), "Shop'NCook Menu");
        appFolder.mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(new File(appFolder, "dataFolder.txt")), "UTF-8");
        w.write(appFolder.getPath() + "\n");
        w.close();
        Thread closer = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(UNANSWERED_MILLIS);
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                for (Window window : Window.getWindows()) {
                                    if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()) {
                                        System.err.println("Closing an unanswered dialog: " + ((Dialog) window).getTitle());
                                        window.dispose();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
    }

    /**
     * The data folder of a first start as the set-up wizard leaves it (its choices in
     * installationPreferences); then the program installs its data, and, if asked,
     * opens its main window as the start does.
     */
    static void installAsAfterTheWizard(boolean openMainWindow) throws Exception {
        File data = new File(System.getProperty("user.home"), "data");
        data.mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(new File(Messages.appSupportFolder, "dataFolder.txt")), "UTF-8");
        w.write(data.getPath());
        w.close();
        java.util.Properties wizard = new java.util.Properties();
        wizard.setProperty("languages", "en");
        wizard.setProperty("SLLanguage", "en");
        wizard.setProperty("unit", "metric");
        wizard.setProperty("currency", "USD");
        FileOutputStream out = new FileOutputStream(new File(data, "installationPreferences"));
        wizard.store(out, null);
        out.close();
        Messages.getDataFolder();
        Messages.runInstallation();
        ShoppingList.setPreference("defaultLocale", "en");
        if (openMainWindow && ShoppingList.getInstance() == null)
            SwingUtilities.invokeAndWait(new MainWindowInitializer());
    }
}
