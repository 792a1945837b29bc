/*
 * Orders ISO country codes by their default-locale display names using String.compareTo, which
 * compares character codes, so the order is case-sensitive and ignores locale collation rules.
 */
package norrirex.shoppinglist;

import java.util.Comparator;
import java.util.Locale;

class CountryNameComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
	String countryName1 = new Locale("", obj1.toString()).getDisplayCountry();
	String countryName2 = new Locale("", obj2.toString()).getDisplayCountry();	
	return countryName1.compareTo(countryName2);
    }
}
