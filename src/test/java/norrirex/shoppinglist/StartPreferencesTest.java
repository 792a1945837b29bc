package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

/**
 * The start's job without the main window: the preferences the user sets are
 * read back at the next start, the defaults fill what was never set, a registration
 * that does not verify is dropped, and the trial's files are refused once it is over.
 */
public class StartPreferencesTest {

    @Test
    public void preferencesSetAreReadBackAtTheNextStart() {
        ShoppingList.setPreference("defaultNbPersons", "6");
        ShoppingList.setPreference("DBemail", "cook@example.org");
        ShoppingList.savePreferences();

        // the next start loads the preferences file again
        ShoppingList.preferences = null;

        assertEquals("6", ShoppingList.getPreference("defaultNbPersons"));
        assertEquals("cook@example.org", ShoppingList.getSetting("DBemail"));
        // a preference never set comes from the defaults
        assertEquals("1", ShoppingList.getPreference("startTabIndex"));
    }

    @Test
    public void refusedLoginIsForgottenAcrossStarts() {
        ShoppingList.setPreference("DBemail", "cook@example.org");
        ShoppingList.setPreference("DBpassword", "secret");
        ShoppingList.clearLoginInfo();

        ShoppingList.preferences = null;

        assertNull(ShoppingList.getPreference("DBemail"));
        assertNull(ShoppingList.getPreference("DBpassword"));
        assertEquals("true", ShoppingList.getPreference("isRandomDBAccount"));
    }

    // a registration written into the preferences file by hand does not verify: the next start drops it;
    // the moment an import switches isRegistered on in memory is never saved
    @Test
    public void unverifiedRegistrationIsNotKept() {
        ShoppingList.preferences = null;
        ShoppingList.setPreference("isRegistered", "true");
        ShoppingList.savePreferences();
        ShoppingList.setPreference("isRegistered", "false");
        assertFalse("true".equals(new PreferencesStore(new Properties()).getProperty("isRegistered")));

        PreferencesStore handEdited = new PreferencesStore(new Properties());
        handEdited.setProperty("isRegistered", "true");
        handEdited.setProperty("rNum", "1234567890AB");
        handEdited.savePreferences();
        ShoppingList.preferences = null;
        assertFalse(ShoppingList.isRegistered());
        assertEquals("", ShoppingList.getPreference("rNum"));
    }

    // a template saved by the trial copy carries the trial's start in its mark: once the trial is
    // over it is refused, also when the preference is deleted; a start later than now is over
    @Test
    public void trialFilesAreRefusedOnceTheTrialIsOver() throws Exception {
        ShoppingList.preferences = null;
        File file = File.createTempFile("trial", ".snctem");
        TemplateStore store = new TemplateStore(new ListContext(1, Locale.ENGLISH, "Trial", ""), "Version 4.0", "");
        long now = System.currentTimeMillis();
        ShoppingList.setPreference("trialStartDate", String.valueOf(now - Checksum.DAY));
        store.saveTo(file);
        assertNotNull(TemplateStore.loadFrom(file, "1"));

        ShoppingList.setPreference("trialStartDate", String.valueOf(now - (Checksum.TRIAL_DAYS + 1) * Checksum.DAY));
        store.saveTo(file);
        assertNull(TemplateStore.loadFrom(file, "1"));
        ShoppingList.removePreference("trialStartDate");
        assertNull(TemplateStore.loadFrom(file, "1"));

        ShoppingList.setPreference("trialStartDate", String.valueOf(now + Checksum.DAY));
        store.saveTo(file);
        assertNull(TemplateStore.loadFrom(file, "1"));
    }

}
