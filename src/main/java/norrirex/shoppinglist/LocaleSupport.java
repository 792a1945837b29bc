/*
 * Preference tab for currency and costing settings. A static block reads the currencies bundle
 * once, orders its currency codes alphabetically and builds cached name and code lists in that
 * order. apply then stores the selected currency code, two costing flags, the margin and the labor
 * rate, and saves the preferences.
 */
package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class LocaleSupport extends PreferenceTab {
    protected final static ResourceBundle currencyBundle = ResourceBundle.getBundle("Properties/currencies", Locale.getDefault());
    /**
     * Length comes from the bundle's maxCurrencyId; each slot will hold the bundle index of the
     * code at that sorted position, or -1.
     */
    protected final static int currencyIds[] = new int[Integer.parseInt(currencyBundle.getString("maxCurrencyId"))];
    private static NumberFormat numberFormat;
    private static Vector currencyNames = null, currencyCodes = null;

    JTextField laborRateField, marginField;
    JCheckBox correctRefuseBox, convertCookedBox;
    JComboBox currencyBox;

    static {
	Arrays.fill(currencyIds, -1);

	Vector temp = new Vector();
	// Make sorted array of currency codes
	for (int i=0; i < currencyIds.length; i++) {
	    // Indexes without a currencyCode entry are skipped, so there may be fewer codes than
	    // slots.
	    try {
		temp.add(currencyBundle.getString("currencyCode"+String.valueOf(i)));
	    }
	    catch (Exception e) {
	    }
	}
	String codes[] = (String[])temp.toArray(new String[0]);
	Arrays.sort(codes);

	for (int i=0; i < currencyIds.length; i++) {
	    try {
		String currencyCode = currencyBundle.getString("currencyCode"+String.valueOf(i));
		// Maps sorted position to bundle index: USD at 0, EUR at 1 and GBP at 2 sort to EUR, GBP,
		// USD, giving currencyIds 1, 2, 0. A duplicate code fills only one position.
		currencyIds[Arrays.binarySearch(codes, currencyCode)] = i;
	    }
	    catch (Exception e) {
	    }
	}
	// English parsing means the margin and rate must use a dot for decimals.
	numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
	numberFormat.setGroupingUsed(false);
	getCurrencyNames();
	getCurrencyCodes();
    }
    
    /**
     * The Vector returned is built the first time it is called and
     * the same Vector is given back on any subsequent call. 
     * Therefore, the same Vector should be routed to all 
     * callers as it may not be modified externally.
     */
    public static Vector getCurrencyNames() {
	// Entries read "CODE, name" in sorted code order; slots still at -1 and lookups that throw are
	// skipped.
	if (currencyNames == null) {
	    int maxCurrencyId = Integer.parseInt(currencyBundle.getString("maxCurrencyId"));
	    currencyNames = new Vector();
	    for (int i=0; i <= maxCurrencyId; i++) {
		try {
		    if (currencyIds[i] != -1) {
			String currencyCode = currencyBundle.getString("currencyCode"+String.valueOf(currencyIds[i]));
			String currencyName = currencyBundle.getString("currencyName"+String.valueOf(currencyIds[i]));
			currencyNames.add(currencyCode+", "+currencyName);
		    }
		}
		catch (Exception e) {
		}
	    }
	}
	return currencyNames;
    }

    private static Vector getCurrencyCodes() {
	// Walks currencyIds in the same order as getCurrencyNames, so position i here matches position
	// i of the names list when every code has a name.
	if (currencyCodes == null) {
	    int maxCurrencyId = Integer.parseInt(currencyBundle.getString("maxCurrencyId"));
	    currencyCodes = new Vector();
	    for (int i=0; i <= maxCurrencyId; i++) {
		try {
		    if (currencyIds[i] != -1) {
			String currencyCode = currencyBundle.getString("currencyCode"+String.valueOf(currencyIds[i]));
			currencyCodes.add(currencyCode);
		    }
		}
		catch (Exception e) {
		}
	    }
	}
	return currencyCodes;
    }

    @Override
    public void apply() {
	// Needs the currency box, both checkboxes and both text fields set before apply runs; the
	// selected index picks from the cached code list.
	ShoppingList.setPreference("currency", (String)getCurrencyCodes().get(currencyBox.getSelectedIndex()));

	if (correctRefuseBox.isSelected())
	    ShoppingList.setPreference("correctCostingQuantitiesForRefuse", "true");
	else
	    ShoppingList.setPreference("correctCostingQuantitiesForRefuse", "false");

	if (convertCookedBox.isSelected())
	    ShoppingList.setPreference("convertCookedIngredientInCosting", "true");
	else
	    ShoppingList.setPreference("convertCookedIngredientInCosting", "false");

	try {
	    // Both values must parse before either is saved; a failure leaves both unchanged while the
	    // settings above still apply. parse needs only a leading number, so "12abc" is accepted
	    // and stored as typed.
	    numberFormat.parse(marginField.getText());
	    numberFormat.parse(laborRateField.getText());
	    ShoppingList.setPreference("defaultMargin", marginField.getText());
	    ShoppingList.setPreference("laborHourlyRate", laborRateField.getText());
	}
	catch(ParseException e) {
	}
	ShoppingList.savePreferences();
    }
    /**
     * The locales the program has shopping-list and unit data for, offered by the
     * installation wizard.
     */
    public static Vector getSupportedLocales() {
	// A new Vector on each call, unlike the cached currency lists.
	return new Vector(Arrays.asList(new Locale[] {
		Locale.US, Locale.UK, Locale.FRANCE, Locale.GERMANY }));
    }
}
