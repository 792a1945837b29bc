/*
 * Splits a leading unit name off a quantity text, trying the locale's built-in units from the
 * units bundle before a list the caller passes to parse. After parse, getUnitName and getRemainder
 * give the matched unit, kept in the input's casing, and the rest of the text.
 */
package norrirex.shoppinglist;

import java.util.Hashtable;
import java.util.Locale;

public class UnitPrefixParser {
    private double quantity;
    private String unitName;
    private String remainder;
    /**
     * Shared by all parsers, one slot per available locale index; each constructor refills its
     * slot from the bundle's unitList entry.
     */
    private static String[][] unitLists = 
        new String[ShoppingList.getAvailableLocales().length][];
    /**
     * Belongs to each instance and starts empty, so the constructor always scans the locales. A
     * locale not in the list, compared before matching, uses index 0.
     */
    private Hashtable localeIndexes = new Hashtable();
    private boolean unmatched = false;
    private Locale locale;
    private int localeIdx = 0;

    public UnitPrefixParser(Locale loc) {
        quantity = 0.0;
        unitName = "";
        remainder = "";
        locale = ShoppingList.matchLocale(loc);
        if (!localeIndexes.containsKey(loc)) {
            Locale[] locales = ShoppingList.getAvailableLocales();
            for (int i = 0; i < locales.length; i++) {
                if (loc.equals(locales[i])) {
                    localeIdx = i;
                }
            }
            localeIndexes.put(loc, new Integer(localeIdx));
            unitLists[localeIdx] = AppUtils.splitOn(UnitConverter.getString2(loc, "unitList"),',');
        } else {
            localeIdx = ((Integer)localeIndexes.get(loc)).intValue();
        }
    }

    public void parse(String data, String[] unitsList) {
        parseUnit(data.trim(), unitsList);
    }

    /**
     * Units are tried in list order, and the first one wins that prefixes the text
     * case-insensitively and is followed by the end or one of the separators below. Against "cup
     * flour", "c" fails because "u" follows, while "cup" gives unitName "cup" and remainder
     * "flour".
     */
    private void parseUnit(String data, String[] unitsList) {
        int i = 0;
        unmatched = false;
        remainder = data;
        String unit;
        boolean matched = false;
        while (!matched && i < (unitLists[localeIdx].length+unitsList.length)) {
            if (i<unitLists[localeIdx].length)
                unit = unitLists[localeIdx][i];
            else
                unit = unitsList[i-unitLists[localeIdx].length];
            if (remainder.toLowerCase().startsWith(unit.toLowerCase())) {
                if (remainder.toLowerCase().equals(unit.toLowerCase())) {
                    matched = true;
                    unitName = remainder.substring(0, unit.length());
                    remainder = "";
                } else {
                    // The separator itself is dropped, so "cup(8 oz)" leaves remainder "8 oz)".
                    char chr = remainder.charAt(unit.length());
                    switch (chr) {
                        case ' ':
                        case '(': 
                        case ',':
                        case '-':
                        case ':':
                        case ';':
                            matched = true;
                            unitName = remainder.substring(0, unit.length());
                            remainder = remainder.substring(unit.length()+1).trim();
                            break;
                    }
                }
            }
            i++;
        }
        // With no match the remainder stays the whole trimmed input.
        if (!matched) {
            unitName = "";
            unmatched = true;
        }
    }

    public String getUnitName() {
        return unitName;
    }

    public String getRemainder() {
        return remainder;
    }
}
