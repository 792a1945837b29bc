/*
 * Country picker whose items are ISO country codes ordered by display name. It pairs with
 * CountryCellRenderer, which shows the names, and picks a starting country from the stored
 * preference or the system locale.
 */
package norrirex.shoppinglist;

import java.util.Arrays;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class CountryComboBox extends JComboBox {
    final static String[] countries = Locale.getISOCountries();
    final JLabel label = new JLabel();

    static {
	// Runs once at class load, before any constructor uses the array, so every box lists countries
	// alphabetically by name rather than by code.
	Arrays.sort(countries, new CountryNameComparator());
    }

    public CountryComboBox() {
	super(countries);
	label.setBackground(ShoppingList.highlightColor);
	setRenderer(new CountryCellRenderer(this));
	// Select current local country as default
	if (ShoppingList.getPreference("country") != null && !ShoppingList.getPreference("country").equals("")) {
	    setSelectedItem(ShoppingList.getPreference("country"));
	}
	else {
	    // Used when no country preference is stored; an empty locale country falls back to US, and
	    // a code not in a non-editable box leaves the selection unchanged.
	    String defaultCountry = Locale.getDefault().getCountry();
	    if (defaultCountry.equals(""))
		defaultCountry = "US";
	    setSelectedItem(defaultCountry);
	}
    }
}
