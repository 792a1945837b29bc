package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start's job without the main window: the preferences the user sets are
 * read back at the next start, the defaults fill what was never set, and a
 * fresh copy runs unregistered (as the trial).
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

    @Test
    public void freshCopyIsNotRegistered() {
        ShoppingList.preferences = null;
        assertFalse(ShoppingList.isRegistered());
        assertFalse(AppEdition.isPurchased());
    }

    @Test
    public void trialFilesAreRefusedOnceTheTrialIsOver() {
        ShoppingList.preferences = null;
        ShoppingList.setPreference("trialStartDate", String.valueOf(System.currentTimeMillis()));
        String mark = Checksum.compute("Version 4.0", "");
        assertFalse(Checksum.isExpired("Version 4.0", mark));

        long over = System.currentTimeMillis() - (Checksum.TRIAL_DAYS + 1) * Checksum.DAY;
        ShoppingList.setPreference("trialStartDate", String.valueOf(over));
        assertEquals(0, Checksum.getRemainingTrialDays());
        assertTrue(Checksum.isExpired("Version 4.0", mark));
        // the files shipped with the installation carry no mark and are still read
        assertFalse(Checksum.isExpired("Version 4.0", ""));
        // no key received is accepted: the trial stays in force
        Checksum checker = ShoppingList.getChecksum();
        checker.verify("0000-1111", "Cook", true);
        assertFalse(checker.getStatus() == 1);
    }

}
