package norrirex.shoppinglist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Run before the tests (surefire's listener): gives the program, in the test home
 * folder, the data folder that a user picks in the first-start dialog, so that the
 * tests run without that dialog.
 */
public class TestDataFolder extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        Locale.setDefault(Locale.US);
        File appFolder = new File(System.getProperty("user.home"), "Shop'NCook Menu");
        appFolder.mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(new File(appFolder, "dataFolder.txt")), "UTF-8");
        w.write(appFolder.getPath() + "\n");
        w.close();
    }
}
