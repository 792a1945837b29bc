/*
 * Converts food quantities between units for one locale. Static tables, one slot per available
 * locale, are filled by loadLocale from the units resource bundle plus a units data file and a
 * prepositions data file. Every Locale-taking lookup goes through getLocaleIndex first, so a slot
 * is loaded on demand. An instance takes an item's raw or cooked quantity, parses it into weight
 * parts, and computeAmounts turns them into parallel names and amounts arrays extended with the
 * locale's main units. amountFor, getAmount and conversionFactor then read those arrays, falling
 * back to the static gram and milliliter tables.
 */
package norrirex.shoppinglist;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class UnitConverter {

    public static int defaultIndex=0;

    // Caches of unit names
    private static final Hashtable localeIndexes = new Hashtable();
    /**
     * Every array here is indexed by a locale's position in ShoppingList.getAvailableLocales(). A
     * slot stays null until loadLocale fills it, so code reading a slot must get its index through
     * getLocaleIndex first.
     */
    private static final ResourceBundle[] bundles = 
        new ResourceBundle[ShoppingList.getAvailableLocales().length]; // main bundles for looking up
                                                           // resources by key
    private static Hashtable[] baseNames = 
        new Hashtable[ShoppingList.getAvailableLocales().length]; // canonical string names for units
    /**
     * Maps the first name of each MM entry to its second name; single-name entries add nothing.
     */
    private static Hashtable[] altNames =
        new Hashtable[ShoppingList.getAvailableLocales().length];
    /**
     * Maps every name of an MM entry, including the first, to that first name.
     */
    private static Hashtable[] mmNames = 
        new Hashtable[ShoppingList.getAvailableLocales().length];
    private static Hashtable[] prepositionMap =
        new Hashtable[ShoppingList.getAvailableLocales().length]; // maps prepositions to canonical forms
    /**
     * Keys are every alias of a volume unit; values stay as bundle strings and are parsed with
     * Float.parseFloat on each lookup.
     */
    private static Hashtable[] millilitersPerUnit = 
        new Hashtable[ShoppingList.getAvailableLocales().length]; // map unit names to mL
    /**
     * Same layout as millilitersPerUnit, holding each weight unit's gram value as a string.
     */
    private static Hashtable[] gramsPerUnit = 
        new Hashtable[ShoppingList.getAvailableLocales().length]; // map unit names to g
    /**
     * Each data-file line is stored under both its first and its second field, so either name
     * finds the same UnitEntry.
     */
    private static Hashtable[] converters = 
        new Hashtable[ShoppingList.getAvailableLocales().length]; // unit entries read from the units data file

    // List of main units used for conversions
    private static Vector[] mainVolumeUnits =
        new Vector[ShoppingList.getAvailableLocales().length];
    /**
     * Kept in bundle order of mainWeightUnitN; addMainUnits appends these to every converter's
     * names.
     */
    private static Vector[] mainWeightUnits =
        new Vector[ShoppingList.getAvailableLocales().length];
    /**
     * Canonical (first) name of each weight entry in bundle order; volumeUnitNames is the volume
     * counterpart that amountFor walks to rescale amounts.
     */
    private static String[][] weightUnitNames = 
        new String[ShoppingList.getAvailableLocales().length][];
    private static String[][] volumeUnitNames =
        new String[ShoppingList.getAvailableLocales().length][];
    /**
     * Holds canonical names read from the mainUSWeightUnits entry.
     */
    private static Vector[] usWeightUnits = 
        new Vector[ShoppingList.getAvailableLocales().length];
    private static Vector[] metricWeightUnits =
        new Vector[ShoppingList.getAvailableLocales().length];

    /**
     * Parsed pieces of this converter's quantity; empty when the item is null, its quantity is
     * empty, or parsing throws.
     */
    private WeightUnit[] parts;
    /**
     * Parallel to amounts: entries below parts.length follow parts in order, and later ones are
     * main units added by addMainUnits.
     */
    private String[] names;
    private float[] amounts;
    private boolean hasBaseAmount = false;
    /**
     * Base amount per milliliter, taken from the first part with a known volume. It stays 0 when
     * no part has one, which getAmount checks before scaling by it.
     */
    private float baseFactor = 0.0f;
    private Locale locale;
    private int localeIdx;

    static {
        // Static initialization runs in textual order, so this block runs after the arrays above
        // are allocated and loadLocale can fill them.
        loadLocale(ShoppingList.getDefaultLocale()); // default locale
    }

    /**
     * With no item, an empty quantity or a parse exception, the converter has no parts, and names
     * then come only from addMainUnits.
     */
    public UnitConverter(Locale loc,  ShoppingListItem item, boolean raw) {
        locale = loc;
        localeIdx = getLocaleIndex(locale);
        String raw_or_cooked = "";
        if (item != null) {
            if (raw) {
                raw_or_cooked = item.getRawQuantity();
            } else {
                raw_or_cooked = item.getCookedQuantity();
            }
        }
        if (raw_or_cooked.equals("")) {
            parts = new WeightUnit[0];
        } else {
            try {
                parts = new NutritionData(raw_or_cooked, locale).getWeightData();
            } catch (Exception e) {
                parts = new WeightUnit[0];
            }
        }
        computeAmounts();
    }

    /**
     * Synchronized so concurrent first uses of a locale do not load it twice. An uncached locale
     * is replaced by ShoppingList.matchLocale's choice, and only that matched locale is cached, so
     * later calls with the original locale repeat the match before finding it.
     */
    private static synchronized int getLocaleIndex(Locale loc) {
        if (!localeIndexes.containsKey(loc)) {
            loc = ShoppingList.matchLocale(loc);
            if (!localeIndexes.containsKey(loc)) {
                loadLocale(loc);
            }
        }
        return ((Integer) localeIndexes.get(loc)).intValue();
    }

    /**
     * Throws MissingResourceException when the locale's units bundle lacks the key; loadLocale
     * does not catch it.
     */
    public static String getString2(Locale loc, String key) {
        return bundles[getLocaleIndex(loc)].getString(key);
    }

    public static boolean isUsWeightUnit(Locale loc, String unit) {
        int localeIdx = getLocaleIndex(loc);
        // The unit is canonicalized first, so any alias of a listed US weight unit matches.
        return usWeightUnits[localeIdx].contains(getBaseName(loc, unit));
    }

    public static boolean isMetricWeightUnit(Locale loc, String unit) {
        int localeIdx = getLocaleIndex(loc);
        return metricWeightUnits[localeIdx].contains(getBaseName(loc, unit));
    }

    public static String getUsWeightUnit(Locale loc) {
        return getString2(loc, "mainWeightUnit2");
    }

    public static String getMetricWeightUnit(Locale loc) {
        return getString2(loc, "mainWeightUnit4");
    }

    public static String getWeightUnit(Locale loc) {
        // Any preference value other than "false" selects the metric unit.
        if (ShoppingList.getPreference("metricUnitsMode").equals("false")) {
            return getUsWeightUnit(loc);
        } else {
            return getMetricWeightUnit(loc);
        }
    }

    public static String getUsVolumeUnit(Locale loc) {
        return getString2(loc, "mainVolumeUnit4");
    }

    public static String getMetricVolumeUnit(Locale loc) {
        return getString2(loc, "mainVolumeUnit8");
    }

    public static String getVolumeUnit(Locale loc) {
        if (ShoppingList.getPreference("metricUnitsMode").equals("false")) {
            return getUsVolumeUnit(loc);
        } else {
            return getMetricVolumeUnit(loc);
        }
    }

    /**
     * Fills every per-locale table for one locale. Its slot is its position in the available list,
     * or 0 when it is not listed. Bundle keys nbX give counts, and each entry X1 to Xn is a
     * comma-separated alias list whose first item becomes the canonical name.
     */
    private static void loadLocale(Locale locale) {
        BufferedReader reader = null;
        int localeIdx = 0;
        Locale[] locales = ShoppingList.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].equals(locale)) {
                localeIdx = i;
            }
        }
        // Registered before any bundle read, because getString2 below resolves the locale through
        // getLocaleIndex, which would otherwise call loadLocale again without end.
        localeIndexes.put(locale, new Integer(localeIdx));
        bundles[localeIdx] = ResourceBundle.getBundle("Properties/units", locale);
        baseNames[localeIdx] = new Hashtable();
        altNames[localeIdx] = new Hashtable();
        mmNames[localeIdx] = new Hashtable();
        millilitersPerUnit[localeIdx] = new Hashtable();
        prepositionMap[localeIdx] = new Hashtable();
        gramsPerUnit[localeIdx] = new Hashtable();
        converters[localeIdx] = new Hashtable();
        mainVolumeUnits[localeIdx] = new Vector();
        mainWeightUnits[localeIdx] = new Vector();
        usWeightUnits[localeIdx] = new Vector();
        metricWeightUnits[localeIdx] = new Vector();
        int nb = Integer.parseInt(getString2(locale, "nbWeightUnits"));
        weightUnitNames[localeIdx] = new String[nb];
        // For example weightUnit1 = "pound,lb" maps both names to "pound" in baseNames and to the
        // weightGram1 string in gramsPerUnit; a name repeated in a later entry overwrites the
        // earlier mapping.
        for (int i = 1; i <= nb; i++) {
            String[] list = AppUtils.splitOn(getString2(locale, "weightUnit" + String.valueOf(i)), ',');
            weightUnitNames[localeIdx][i-1] = list[0];
            String gramdata = getString2(locale, "weightGram" + String.valueOf(i));
            for (int j = 0; j < list.length; j++) {
                baseNames[localeIdx].put(list[j], list[0]);
                gramsPerUnit[localeIdx].put(list[j], gramdata);
            }
        }
        nb = Integer.parseInt(getString2(locale, "nbVolumeUnits"));
        volumeUnitNames[localeIdx] = new String[nb];
        for (int i = 1; i <= nb; i++) {
            String[] list = AppUtils.splitOn(getString2(locale, "volumeUnit" + String.valueOf(i)), ',');
            volumeUnitNames[localeIdx][i-1] = list[0];
            String mldata = getString2(locale, "volumeMilliliter" + String.valueOf(i));
            for (int j = 0; j < list.length; j++) {
                baseNames[localeIdx].put(list[j], list[0]);
                millilitersPerUnit[localeIdx].put(list[j], mldata);
            }
        }
        // Other units only get canonical names, with no gram or milliliter value.
        nb = Integer.parseInt(getString2(locale, "nbOtherUnits"));
        for (int i = 1; i <= nb; i++) {
            String[] list = AppUtils.splitOn(getString2(locale, "otherUnit" + String.valueOf(i)), ',');
            for (int j = 0; j < list.length; j++) {
                baseNames[localeIdx].put(list[j], list[0]);
            }
        }
        nb = Integer.parseInt(getString2(locale, "nbMMUnits"));
        for (int i = 1; i <= nb; i++) {
            String[] list = AppUtils.splitOn(getString2(locale, "MMUnit" + String.valueOf(i)), ',');
            if (list.length > 1)
                altNames[localeIdx].put(list[0], list[1]);
            for (int j = 0; j < list.length; j++) {
                mmNames[localeIdx].put(list[j], list[0]);
            }
        }
        nb = Integer.parseInt(getString2(locale, "nbMainWeightUnits"));
        for (int i = 1; i <= nb; i++) {
            mainWeightUnits[localeIdx].add(getString2(locale, "mainWeightUnit" + String.valueOf(i)));
        }
        nb = Integer.parseInt(getString2(locale, "nbMainVolumeUnits"));
        for (int i = 1; i <= nb; i++) {
            mainVolumeUnits[localeIdx].add(getString2(locale, "mainVolumeUnit" + String.valueOf(i)));
        }
        // The US and metric weight lists are single comma-separated bundle entries rather than
        // numbered ones.
        String[] list = AppUtils.splitOn(getString2(locale, "mainUSWeightUnits"), ',');
        for (int j = 0; j < list.length; j++) {
            usWeightUnits[localeIdx].add(list[j]);
        }
        list = AppUtils.splitOn(getString2(locale, "mainMetricWeightUnits"), ',');
        for (int j = 0; j < list.length; j++) {
            metricWeightUnits[localeIdx].add(list[j]);
        }

        // The units data file is read from the system class path as UTF-8; on IOException the
        // trace is printed and converters keeps the lines read before the failure.
        try {
            URL url = ClassLoader.getSystemResource("Resources/units_"
                    + locale.toString() + ".dat");
            String line = null;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(new BufferedInputStream(url.openStream()), "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    String[] items = AppUtils.splitOn(line, ',');
                    // Both the first and second field are used as keys below, so a line with fewer
                    // fields is reported and skipped.
                    if (items.length < 2) {
                        System.out.println("UnitConverter: couldn't interpret line "+line);
                        continue;
                    }
                    UnitEntry entry;
                    // With three fields the third, not the second, is passed to UnitEntry, but the
                    // second is still used as a key.
                    if (items.length == 3) {
                        entry = new UnitEntry(items[0], items[2]);
                    } else {
                        entry = new UnitEntry(items[0], items[1]);
                    }
                    String volName = items[0];
                    converters[localeIdx].put(volName, entry);
                    String weightName = items[1];
                    converters[localeIdx].put(weightName, entry);
                }
            } finally {
                if (reader != null) reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            URL url = ClassLoader.getSystemResource("Resources/preps_"
                    + locale.toString() + ".dat");
            String line = null;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(new BufferedInputStream(url.openStream()), "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    String[] items = AppUtils.splitOn(line, ',');
                    for (int i = 0; i < items.length; i++) {
                        // Each word on a line maps, lowercased, to the line's first word, so a
                        // line "on,upon" makes normalizePreposition turn both into "on".
                        prepositionMap[localeIdx].put(items[i].toLowerCase(), items[0].toLowerCase());
                    }
                }
            } finally {
                if (reader != null) reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For "cup, chopped (packed)" the parenthetical goes first, leaving "cup, chopped". The text
     * before the first comma, "cup", is then canonicalized.
     */
    public static String getCanonicalUnit(Locale locale, String unit) {
        String before = stripParenthetical(unit);
        int idx = before.indexOf(",");
        if (idx > -1) {
            return getBaseName(locale,
                    before.substring(0,idx).trim());
        } else {
            return getBaseName(locale, before);
        }
    }

    /**
     * Without a "(" the string is returned untrimmed; with one, only the trimmed text before it is
     * kept, so "cup (8 oz)" gives "cup".
     */
    public static String stripParenthetical(String unit) {
        int idx = unit.indexOf("(");
        if (idx > -1) {
            return unit.substring(0,idx).trim();
        } else {
            return unit;
        }
    }

    // Same as getCanonicalUnit, using this converter's locale
    private String getBaseNameOf(String unit) {
        String before = stripParenthetical(unit);
        int idx = before.indexOf(",");
        if (idx > -1) {
            return getBaseName(locale,
                    before.substring(0,idx).trim());
        } else {
            return getBaseName(locale, before);
        }
    }

    // Returns commas and subsequent text in unit name, minus parentheticals.
    private String[] splitCommaParts(String unit) {
        String[] parts;
        String before = stripParenthetical(unit);
        int idx = before.indexOf(",");
        if (idx > -1) {
            parts = AppUtils.splitOn(before.substring(idx), ',');
        } else {
            // Without a comma a single empty part is returned, so matchesPreparation can still
            // match a preparation that normalizes like the empty string.
            parts = new String[] { "" };
        }
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Two passes pick baseFactor: the first tests each part name with only its parenthetical
     * stripped, the second tests its canonical name, and the first hit wins. Say a part "cup,
     * sifted", not itself listed, has base amount 120 and "cup" is listed at 240 mL. Pass one
     * misses, pass two gives baseFactor 0.5, and an added volume unit listed at 15 mL gets 7.5.
     */
    private void computeAmounts() {
        Vector namev = new Vector();
        hasBaseAmount = false;
        for (int i = 0; i < parts.length; i++) {
            namev.add(getBaseName(locale, parts[i].getName()));
            if (!hasBaseAmount
                    && hasMilliliters(locale, stripParenthetical(parts[i].getName()))) {
                hasBaseAmount = true;
                baseFactor = (float)parts[i].getBaseAmount()/getMillilitersAt(localeIdx, stripParenthetical(parts[i].getName()));
            }
        }
        if (!hasBaseAmount) {
            for (int i = 0; i < parts.length; i++) {
                if (!hasBaseAmount
                        && hasMilliliters(locale, getBaseNameOf(parts[i].getName()))) {
                    hasBaseAmount = true;
                    baseFactor = (float) parts[i].getBaseAmount() / getMillilitersAt(localeIdx, getBaseNameOf(parts[i].getName()));
                }
            }
        }
        // Main units are appended after the part names, so indexes below parts.length still line
        // up with parts.
        addMainUnits(locale, namev);
        names = new String[namev.size()];
        amounts = new float[namev.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) namev.get(i);
            if (i < parts.length) {
                amounts[i] = (float)parts[i].getBaseAmount();
            } else if (hasGramsAt(localeIdx, (String) namev.get(i))) {
              amounts[i] = getGramsAt(localeIdx, (String) namev.get(i));
            } else {
              amounts[i] = getMillilitersAt(localeIdx, (String) namev.get(i)) * baseFactor;
          }
        }
    }

    /**
     * Returns the cached Vector itself, so changes by a caller reach every converter for the
     * locale.
     */
    public static Vector getMainWeightUnits(Locale locale) {
        int localeIdx = getLocaleIndex(locale);
        return mainWeightUnits[localeIdx];
    }

    /**
     * Main weight units missing from namev are always appended. Main volume units are appended
     * only when some name already in namev has a milliliter value, checked after the weight units
     * were added.
     */
    public static void addMainUnits(Locale locale, Vector namev) {
        int localeIdx = getLocaleIndex(locale);
        Enumeration e = mainWeightUnits[localeIdx].elements();
        while (e.hasMoreElements()) {
            String unit = ((String) e.nextElement());
            if (!namev.contains(unit))
                namev.add(unit);
        }
        boolean hasml = false;
        e = namev.elements();
        while (e.hasMoreElements() && !hasml) {
            if (hasMilliliters(locale, (String) e.nextElement()))
                hasml = true;
        }
        if (hasml) {
            e = mainVolumeUnits[localeIdx].elements();
            while (e.hasMoreElements()) {
                String unit = ((String) e.nextElement());
                if (!namev.contains(unit))
                    namev.add(unit);
            }
        }
    }

    public String[] getNames() {
        return names;
    }

    /**
     * matchstr is the unit and prep the preparation text; data is one entry of names.
     */
    private boolean matchesPreparation(String matchstr, String prep,
            String data) {
        String preparation = stripParenthetical(data);
        // If full data matches, regardless of nesting structure, return "true"
        if (preparation.equals(matchstr + getString2(locale, "preparationInstructionSeparator") + prep)) {
            return true;
        }
        // Otherwise, check if base name matches (discarding additional commas)
        // and preposition at each comma matches
        String baseName = getBaseNameOf(preparation);
        String[] prepos = splitCommaParts(preparation);
        if (baseName.equals(getBaseName(locale, matchstr))) {
            for (int i = 0; i < prepos.length; i++) {
                if (samePreposition(locale, prepos[i], prep)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lookup is on the trimmed, lowercased text; a word missing from the prepositions file comes
     * back trimmed and lowercased.
     */
    public static String normalizePreposition(Locale locale, String prep) {
        int localeIdx = getLocaleIndex(locale);
        String trimmed = prep.trim();
        if (prepositionMap[localeIdx].containsKey(trimmed.toLowerCase())) {
            return (String) prepositionMap[localeIdx].get(trimmed.toLowerCase());
        } else {
            return trimmed.toLowerCase();
        }
    }

    public static boolean samePreposition(Locale locale, String prep1, 
            String prep2) {
        return normalizePreposition(locale, prep1).equals(
                normalizePreposition(locale, prep2));
    }

    /**
     * Tries, in order: an entry of names matching unit with the preparation; then any listed
     * volume unit matching with the preparation, rescaled by milliliters; then the same search
     * with an empty preparation. Returns 0 when nothing matches.
     */
    public float amountFor(String unit, String matchstr) {
        for (int i = 0; i < names.length; i++) {
            if (matchesPreparation(unit, matchstr, names[i]))
                return amounts[i];
        }
        if (hasMilliliters(locale, unit)) {
            // If names holds "cup" at amount 120 with cup at 240 mL, asking for a 15 mL unit
            // returns 120 * 15 / 240 = 7.5.
            for (int i = 0; i < volumeUnitNames[localeIdx].length; i++) {
                String name = volumeUnitNames[localeIdx][i];
                for (int j = 0; j < names.length; j++) {
                    if (matchesPreparation(name, matchstr, names[j]))
                        return amounts[j]*getMillilitersAt(localeIdx, unit)/
                            getMillilitersAt(localeIdx, name);
                }
            }
        }
        // The retry passes an empty preparation, so it cannot recurse again.
        if (!matchstr.equals("")) {
            return amountFor(unit,"");
        }
        return 0.0f;
    }

    /**
     * Lookup order: the unit's own gram value, then its milliliters times a nonzero baseFactor,
     * then the first entry of names equal to the unit's canonical name, or whose stripped or
     * canonical form equals it. Returns 0 when all fail.
     */
    public float getAmount(String unit) {
        String key;
        if (hasGramsAt(localeIdx, unit)) {
            return getGramsAt(localeIdx, unit);
        }
        if ((baseFactor != 0.0f) && hasMilliliters(locale, unit)) {
            return getMillilitersAt(localeIdx, unit) * baseFactor;
        }
        key = getBaseName(locale, unit);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(key))
                return amounts[i];
        }
        for (int i = 0; i < names.length; i++) {
            if (stripParenthetical(names[i]).equals(key))
                return amounts[i];
        }
        for (int i = 0; i < names.length; i++) {
            if (getBaseNameOf(names[i]).equals(key))
                return amounts[i];
        }
        return 0.0f;
    }


    /**
     * Tries the trimmed name as given, then lowercased. An unknown name falls through to
     * getUnitLabel, which may return the trimmed name unchanged.
     */
    public static String getBaseName(Locale locale, String orig) {
        int localeIdx = getLocaleIndex(locale);
        String key = orig.trim();
        if (baseNames[localeIdx].containsKey(key)) {
            return (String)baseNames[localeIdx].get(key);
        } else if (baseNames[localeIdx].containsKey(key.toLowerCase())) {
            return (String)baseNames[localeIdx].get(key.toLowerCase());
        } else {
            return getUnitLabel(locale, key);
        }
    }

    /**
     * Same lookup order as getBaseName over the MM names, returning the trimmed input when the
     * name is absent.
     */
    public static String getMmName(Locale locale, String orig) {
        int localeIdx = getLocaleIndex(locale);
        String key = orig.trim();
        if (mmNames[localeIdx].containsKey(key)) {
            return (String)mmNames[localeIdx].get(key);
        } else if (mmNames[localeIdx].containsKey(key.toLowerCase())) {
            return (String)mmNames[localeIdx].get(key.toLowerCase());
        } else {
            return key;
        }
    }

    // Returns the alternate name of a unit, or the trimmed name if there is none
    public static String getAltName(Locale locale, String orig) {
        int localeIdx = getLocaleIndex(locale);
        String key = orig.trim();
        if (altNames[localeIdx].containsKey(key)) {
            return (String)altNames[localeIdx].get(key);
        } else if (altNames[localeIdx].containsKey(key.toLowerCase())) {
            return (String)altNames[localeIdx].get(key.toLowerCase());
        } else {
            return key;
        }
    }

    /**
     * Unlike the other lookups, the key is not trimmed here. Names from the units data file give
     * their UnitEntry's name, trying the exact key first, then lowercased.
     */
    public static String getUnitLabel(Locale locale, String key) {
        int localeIdx = getLocaleIndex(locale);
        if (converters[localeIdx].containsKey(key)) {
            UnitEntry u = (UnitEntry) converters[localeIdx].get(key);
            return u.getName();
        } else if (converters[localeIdx].containsKey(key.toLowerCase())) {
            UnitEntry u = (UnitEntry) converters[localeIdx].get(key.toLowerCase());
            return u.getName();
        } else {
            return key;
        }
    }

    public static boolean sameBaseName(Locale locale, String unit1, String unit2) {
        return getBaseName(locale, unit1).equals(getBaseName(locale, unit2));
    }

    public static boolean hasGrams(Locale locale, String unit) {
        return hasGramsAt(getLocaleIndex(locale),unit);
    }

    public static boolean hasGramsAt(int localeIdx, String unit) {
        return gramsPerUnit[localeIdx].containsKey(unit) ||
            gramsPerUnit[localeIdx].containsKey(unit.toLowerCase());
    }

    public static float getGrams(Locale locale, String unit) {
      return getGramsAt(getLocaleIndex(locale),unit);
    }

    /**
     * Exact key first, then lowercased. An unknown unit yields 0 rather than an exception, so
     * callers that need to tell the cases apart check hasGramsAt first, as getAmount does.
     */
    public static float getGramsAt(int localeIdx, String unit) {
      if (gramsPerUnit[localeIdx].containsKey(unit)) {
        return Float.parseFloat((String)gramsPerUnit[localeIdx].get(unit));
      } else if (gramsPerUnit[localeIdx].containsKey(unit.toLowerCase())) {
        return Float.parseFloat((String)gramsPerUnit[localeIdx].get(unit.toLowerCase()));
      } else {
        return 0.0f;
      }
    }

    public static boolean hasMilliliters(Locale locale, String unit) {
        return hasMillilitersAt(getLocaleIndex(locale),unit);
    }

    public static boolean hasMillilitersAt(int localeIdx, String unit) {
        return millilitersPerUnit[localeIdx].containsKey(unit) ||
          millilitersPerUnit[localeIdx].containsKey(unit.toLowerCase());
    }

    public static float getMillilitersAt(int localeIdx, String unit) {
      if (millilitersPerUnit[localeIdx].containsKey(unit)) {
        return Float.parseFloat((String)millilitersPerUnit[localeIdx].get(unit));
      } else if (millilitersPerUnit[localeIdx].containsKey(unit.toLowerCase())) {
        return Float.parseFloat((String)millilitersPerUnit[localeIdx].get(unit.toLowerCase()));
      } else {
        return 0.0f;
      }
    }

    public static float getMilliliters(Locale locale, String unit) {
        return getMillilitersAt(getLocaleIndex(locale),unit);
    }

    /**
     * Tries in order: 1 for aliases of one canonical unit, then the ratio of their milliliter
     * values, then the given amount over from_unit's amount, then the ratio of the two units'
     * amounts, and 0 when none applies. With from at 240 mL and to at 15 mL it returns 15 / 240 =
     * 0.0625.
     */
    public float conversionFactor(String from_unit, String to_unit, float amount) {
        if (sameBaseName(locale, from_unit, to_unit)) {
            return 1.0f;
        } else if (hasMilliliters(locale, from_unit)
                && hasMilliliters(locale, to_unit)) {
            return getMilliliters(locale, to_unit)
                / getMilliliters(locale, from_unit);
        } else if ((amount != 0.0f) && (getAmount(from_unit) != 0.0f)) {
            return amount / getAmount(from_unit);
        } else if ((getAmount(from_unit) != 0.0f)
                && (getAmount(to_unit) != 0.0f)) {
            return getAmount(to_unit) / getAmount(from_unit);
        } else {
            return 0.0f;
        }
    }

    /**
     * Static variant without a converter's amounts: after the alias and milliliter checks it falls
     * back to the ratio of gram values, so to 28 g from 454 g gives about 0.062, and it returns 0
     * otherwise.
     */
    public static float conversionFactorFor(Locale locale, String from_unit, String to_unit) {
        if (sameBaseName(locale, from_unit, to_unit)) {
            return 1.0f;
        } else if (hasMilliliters(locale, from_unit)
                && hasMilliliters(locale, to_unit)) {
            return getMilliliters(locale, to_unit)
                / getMilliliters(locale, from_unit);
        } else if (hasGrams(locale, from_unit)
                && hasGrams(locale, to_unit)) {
            return getGrams(locale, to_unit)
                / getGrams(locale, from_unit);
        } else {
            return 0.0f;
        }
    }
}
