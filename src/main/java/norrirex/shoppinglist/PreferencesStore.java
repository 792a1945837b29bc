/*
 * Keeps user preferences as java.util.Properties layered over a set of defaults, reading them from
 * disk when built and writing them back on request. A save first writes a temporary file and then
 * renames it over the main file; a load falls back to that temporary file when the main one is
 * missing or unreadable, so a save cut off between the delete and the rename still leaves data to
 * read. Each file starts with a UTF version header written through object streams. A "Version 2.0"
 * header selects a fixed four-field layout, and any other header is followed by a Properties text
 * block.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class PreferencesStore extends Properties {

    static final File PREFERENCES_FILE = new File(Messages.appSupportFolderPrefix+"preferences");
    static final File TEMP_PREFERENCES_FILE = new File(Messages.appSupportFolderPrefix+"preferencestemp");

    /**
     * Keys missing from this store are looked up in defaultProperties, and the file values are
     * loaded before the constructor returns.
     */
    public PreferencesStore(Properties defaultProperties) {
        super(defaultProperties);
        loadPreferences();
    }

    public synchronized void loadPreferences() {
        if (!loadFile(PREFERENCES_FILE)) {
            // preference file is missing or corrupt, try the temporary file
            loadFile(TEMP_PREFERENCES_FILE);
        }
    }

    /**
     * Returns false when the file is absent or on any IOException. That includes the stream-header
     * error ObjectInputStream throws for a file not written by an ObjectOutputStream, which is
     * what lets loadPreferences fall back to the temporary file.
     */
    public synchronized boolean loadFile(File file) {
        ObjectInputStream objectInputStream = null;
        try {
            if (!file.exists())
                return false;
            FileInputStream fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            String version = objectInputStream.readUTF();
            if (version.equals("Version 2.0")) {
                // The four values are read in this fixed order and handed to
                // ShoppingList.setPreference rather than stored in this object directly.
                ShoppingList.setPreference("SMTPServer", objectInputStream.readUTF());
                ShoppingList.setPreference("emailFrom", objectInputStream.readUTF());
                ShoppingList.setPreference("emailTo", objectInputStream.readUTF());
                ShoppingList.setPreference("emailSubject", objectInputStream.readUTF());
            } else {
                // the version string is already skipped, load the rest as plain java properties
                load(objectInputStream);
            }
            objectInputStream.close();
            return true;
        } catch (IOException e) {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException exc) {/**/}
            }

            e.printStackTrace();
            return false;
        }
    }

    public synchronized void savePreferences() {
        try {
            // Writing to the temporary file first leaves the main file untouched until the new
            // content has been fully written and closed.
            AppUtils.createFileIfAbsent(TEMP_PREFERENCES_FILE);
            FileOutputStream fileOutputStream = new FileOutputStream(TEMP_PREFERENCES_FILE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);

            objectOutputStream.writeUTF("Version 4.0");
            store(objectOutputStream, "User preference settings for Shop'NCook, Version 4.0");
            objectOutputStream.flush();
            objectOutputStream.close();

            // Store writes its comment line plus a timestamp after the version header, and a later
            // load reads this back through the non-2.0 branch.
            if (PREFERENCES_FILE.exists())
                PREFERENCES_FILE.delete();

            TEMP_PREFERENCES_FILE.renameTo(PREFERENCES_FILE);
            // at this point the preferences are properly saved to the file.

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
