/*
 * Builds a named grammar for splitting ingredient lines, using the CharClassParser it extends,
 * then reads more definitions from a resource file for the locale. The constructor runs
 * defineParsers first. That method names compound word shapes (abbreviations, apostrophe and
 * hyphen words, slash plurals, fractions), character sets for bullets, unit symbols and joining
 * marks, and one WordListMatcher for each localized term list fetched through
 * UnitConverter.getString2. The base ingredient list comes from the locale's template items. For
 * the default locale only, the parser also listens to the template store and rebuilds that list
 * through beforeChange. The locale field drives every one of these lookups.
 */
package norrirex.shoppinglist;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class IngredientParser extends CharClassParser implements RefreshListener5 {

    /**
     * Prefix of the definitions resource; joined with the matched locale it forms a path of the
     * form Resources/recdef_<locale>.dat.
     */
    private static String resourceBaseName = "recdef";
    /**
     * Fixed at construction. Every localized term list and the template items are looked up with
     * it, and it decides whether this parser subscribes to the template store.
     */
    private Locale locale;

    /**
     * ParseException comes from building the grammar, IOException from opening or reading the
     * definitions file.
     */
    public IngredientParser(Locale locale) throws IOException, ParseException {
        this.locale = locale;
        // Runs before loadDefinitions, so all the named parsers built in code are already defined
        // when the resource file is read.
        defineParsers();

        // The file name uses ShoppingList.matchLocale(locale) rather than the raw locale. The
        // resource must be present on the system class path, since getSystemResource yields null
        // when it is not found.
        URL url = ClassLoader.getSystemResource("Resources/" + resourceBaseName + "_"
                + ShoppingList.matchLocale(locale).toString() + ".dat");
        loadDefinitions(new BufferedInputStream(url.openStream()));
    }

    /**
     * Names are built in an order where each shape gets its alternatives before a later step
     * refers to it through token(...). word2 and word5 come first; word4 and word3 are completed
     * before baseUnit, canTerm and the qualifier lists use them.
     */
    private void defineParsers() throws ParseException {

        // abbreviation: word followed by a point
        Vector temp = new Vector();
        // First of two word2 alternatives; the plain word token follows, so word2 covers both an
        // abbreviation ending in a point and an ordinary word.
        temp.add(repeatedToken("w", 1, 32000, 2));
        temp.add(new RepeatingCharSet("point", '.', '.'));
        addAlternative("word2", new CompoundToken("abbrevWord", temp));
        addAlternative("word2", token("word"));

        // append Word followed by Apostroph to word5 (e.g. "Name's")
        temp = new Vector();
        // word5 ends up with three alternatives in this order: apostrophe compound, hyphen
        // compound, then the plain word token.
        temp.add(repeatedToken("w", 1, 32000, 2));
        temp.add(token("apostroph"));
        addAlternative("word5", new CompoundToken("apostrophWord", temp));

        // append Hyphened word to word5
        temp = new Vector();
        temp.add(repeatedToken("w", 1, 32000, 2));
        temp.add(token("hyphen"));
        addAlternative("word5", new CompoundToken("hyphenWord", temp));

        addAlternative("word5", token("word"));

        // main ingredient names
        loadBaseIngredients();
        // Only the parser for the default locale subscribes; parsers for other locales keep the
        // baseIngr list they built at construction.
        if (locale.equals(ShoppingList.getDefaultLocale())) {
            // reload the base ingredient names whenever the template store changes
            ShoppingList.getTemplateStore().addListener(this);
        }

//2 "Start preparation instructions" string
        String[] aList = AppUtils.splitOn(UnitConverter.getString2(locale, "ingredientParseStartPreparationInstructions"), ( ',' ));
        // Every localized list below takes the same steps: split the resource string on one
        // delimiter, trim and lowercase each entry, sort, and hand the sorted list to a
        // WordListMatcher defined under its own name. If splitOn yields [" Chopped", "Sliced "],
        // the list becomes ["chopped", "sliced"].
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }

        // Arrays.asList wraps aList without copying, so Collections.sort reorders aList itself.
        // The list is fixed-size, and duplicate entries stay in it.
        Object[] obj_l = aList;
        List list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("prepInstStart", new WordListMatcher("prepInstStart", list, token("word5"), repeatedToken("s", 0, 32000, 2), 2, 0, 1));

//4 "End preparation instructions" string
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "ingredientParseEndPreparationInstructions"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }

        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        // The start matchers for preparation instructions and variations take word5 and pass 2;
        // their end counterparts take the plain word token and pass 3.
        define("prepInstEnd", new WordListMatcher("prepInstEnd", list, token("word"), repeatedToken("s", 0, 32000, 2), 3, 0, 1));

//6 "Start variations" string
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "ingredientParseStartVariations"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }

        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("comVarStart", new WordListMatcher("comVarStart", list, token("word5"), repeatedToken("s", 0, 32000, 2), 2, 0, 1));

//8 "End variations" string
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "ingredientParseEndVariations"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }

        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("comVarEnd", new WordListMatcher("comVarEnd", list, token("word"), repeatedToken("s", 0, 32000, 2), 3, 0, 1));

// these symbols are used as a bullet
        RepeatingCharSet temp2 = new RepeatingCharSet("bullet", (char) 0x2010, (char) 0x2015);
        // asterisk, hyphens, dashes, bullets and minus signs
        temp2.addChar(((char) 0x002a));
        temp2.addChar(((char) 0x002d));
        temp2.addChar(((char) 0x2043));
        temp2.addChar(((char) 0x00ad));
        temp2.addChar(((char) 0x2022));
        temp2.addChar(((char) 0x2027));
        temp2.addChar(((char) 0x2219));
        temp2.addChar('\u2212');
        temp2.addChar('\u2010');
        temp2.addChar('\u2011');
        temp2.addChar('\u2012');
        temp2.addChar('\u2013');
        temp2.addChar('\u2014');
        temp2.addChar('\u2015');

        // Besides the two characters given to its constructor, the bullet set holds U+002A
        // asterisk, U+002D hyphen-minus, U+2043 hyphen bullet, U+00AD soft hyphen, U+2022 bullet,
        // U+2027 hyphenation point, U+2219 bullet operator and U+2212 minus sign. U+2010 to U+2015
        // are also added one by one.
        define("bullet", temp2);

// this parser is for special units
        temp2 = new RepeatingCharSet("unitSpecialChars", '#', '#');
        // With '%' added, this set holds '#' and '%'. It is not defined under its own name; it
        // becomes one of the word4 alternatives.
        temp2.addChar('%');

        // word4 collects, in order: word2, the '#'/'%' set, one- or two-digit numbers, the
        // slash-plural compound and the fraction compound. It is the widest word shape here and is
        // used by baseUnit and canTerm.
        addAlternative("word4", token("word2"));
        addAlternative("word4", temp2);
        addAlternative("word4", repeatedToken("n", 1, 2, 2)); // numbers of one or two digits

        // word with a short plural ending, e.g. egg/s
        temp = new Vector();
        temp.add(repeatedToken("w", 1, 32000, 2));
        temp.add(new RepeatingCharSet("slash", '/', '/'));
        // Unlike the stem before the slash, which may repeat up to 32000 times, the ending is
        // capped at a repeat count of 2.
        temp.add(repeatedToken("w", 1, 2, 2));
        addAlternative("word4", new CompoundToken("wordWithPlur", temp));

        // fractions
        // e.g. 1/2
        temp = new Vector();
        temp.add(token("n"));
        temp.add(new RepeatingCharSet("slash", '/', '/'));
        temp.add(token("n"));
        addAlternative("word4", new CompoundToken("smallFractions", temp));

        // units
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "unitList"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }

        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        // baseUnit takes word4 and passes 4. endBaseUnit below takes only word2 and passes 1.
        define("baseUnit", new WordListMatcher("baseUnit", list, token("word4"), repeatedToken("s", 0, 32000, 2), 4, 0, 1));

//4 ending units
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "endUnitList"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }

        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("endBaseUnit", new WordListMatcher("endBaseUnit", list, token("word2"), repeatedToken("s", 0, 32000, 2), 1, 0, 1));

// a of-term
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "ingredientParseIgnoredTerm"), (  '|' ));
        // This list is split on '|' rather than ','. The unit add, subtract and alternative lists
        // and both ignored-term lists do the same, so a comma inside one of those entries stays
        // part of the entry.
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }

        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("ofTerm", new WordListMatcher("ofTerm", list, token("word5"), repeatedToken("s", 0, 32000, 2), 1, 0, 1));

        // characters joining words
        temp2 = new RepeatingCharSet("plusChars", '-', '-');
        // The joining set starts from '-' and gains + & / , * . plus the minus sign and the dashes
        // U+2010 to U+2015. word3 is word2 or one of these characters, and the range, add,
        // subtract, alternative and ignored-term lists match against it.
        temp2.addChar('+');
        temp2.addChar('&');
        temp2.addChar('/');
        temp2.addChar(',');
        temp2.addChar('*');
        temp2.addChar('.');
        temp2.addChar(((char) 0x2212));   // minus
        temp2.addChar('\u2010');
        temp2.addChar('\u2011');
        temp2.addChar('\u2012');
        temp2.addChar('\u2013');
        temp2.addChar('\u2014');
        temp2.addChar('\u2015');

        addAlternative("word3", token("word2"));
        addAlternative("word3", temp2);

        //1 quantity Term
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "quantityTerms"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }

        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        // From quantityTerm on, every matcher passes 1 rather than 0 as its second numeric
        // argument. quantityPreQualifier differs from its neighbours by passing 6 as the first.
        define("quantityTerm", new WordListMatcher("quantityTerm", list, token("word5"), repeatedToken("s", 0, 32000, 2), 2, 1, 1));

//2 word number
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "wordNumberNames"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }

        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("wordNumber", new WordListMatcher("wordNumber", list, token("word5"), repeatedToken("s", 0, 32000, 2), 2, 1, 1));

//3 quantity Pre
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "quantityPreQualifiers"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }

        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("quantityPreQualifier", new WordListMatcher("quantityPreQualifier", list, token("word5"), repeatedToken("s", 0, 32000, 2), 6, 1, 1));

//4 range qualifier
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "rangeQualifiers"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }

        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("rangeQualifier", new WordListMatcher("rangeQualifier", list, token("word3"), repeatedToken("s", 0, 32000, 2), 2, 1, 1));

//3 unit Pre
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "unitPreQualifiers"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("unitPreQualifier", new WordListMatcher("unitPreQualifier", list, token("word2"), repeatedToken("s", 0, 32000, 2), 2, 1, 1));

//3 unit Post
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "unitPostQualifiers"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("unitPostQualifier", new WordListMatcher("unitPostQualifier", list, token("word2"), repeatedToken("s", 0, 32000, 2), 2, 1, 1));

//3_2 unit Add
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "unitAddQualifiers"), ( '|'));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("unitAddQualifier", new WordListMatcher("unitAddQualifier", list, token("word3"), repeatedToken("s", 0, 32000, 2), 2, 1, 1));

//3_3 unit substract
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "unitSubstractQualifiers"), (  '|' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("unitSubstractQualifier", new WordListMatcher("unitSubstractQualifier", list, token("word3"), repeatedToken("s", 0, 32000, 2), 2, 1, 1));

// alternative units
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "unitAlternativeQualifiers"), (  '|' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("unitAlternativeQualifier", new WordListMatcher("unitAlternativeQualifier", list, token("word3"), repeatedToken("s", 0, 32000, 2), 2, 1, 1));

// each item list
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "eachQualifiers"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("eachQualifier", new WordListMatcher("eachQualifier", list, token("word2"), repeatedToken("s", 0, 32000, 2), 2, 1, 1));

// ignored terms at the start
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "ingredientParseStartIgnoredTerm"), ('|' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("ignoredStartTerm", new WordListMatcher("ignoredStartTerm", list, token("word3"), repeatedToken("s", 0, 32000, 2), 1, 1, 1));

// ignored terms at the end, plus the choice term
        String[] ingr = AppUtils.splitOn(UnitConverter.getString2(locale, "ingredientParseEndIgnoredTerm"), (  '|'));
        // ingr2 has one slot more than ingr. The loop fills the first ingr.length slots, and the
        // choice term, fetched under its own key, takes the last slot before sorting. With "a|b"
        // the matcher gets three entries: a, b and the choice term, in sorted order.
        String[] ingr2 = new String[ingr.length + 1];

        for (int i = 0; i < ingr.length; i++) {
            ingr2[i] = ingr[i].trim().toLowerCase();
        }
        String tempInd = UnitConverter.getString2(locale, "ingredientParseEndChoiceTerm");
        ingr2[ingr2.length - 1] = tempInd.trim().toLowerCase();
        obj_l = ingr2;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("ignoredEndTerm", new WordListMatcher("ignoredEndTerm", list, token("word3"), repeatedToken("s", 0, 32000, 2), 1, 1, 1));

// can terms
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "ingredientParseCan"), ( ','));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        // canTerm is the only list besides baseUnit that takes word4, and it passes 4 as well.
        define("canTerm", new WordListMatcher("canTerm", list, token("word4"), repeatedToken("s", 0, 32000, 2), 4, 1, 1));

// year
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "yearIndicators"), (',' ));
        // The six time lists from years down to seconds share one form: comma-split, word2 as word
        // shape and the arguments 1, 1, 1. Only the resource key and the defined name differ.
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;

        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("yearTerm", new WordListMatcher("yearTerm", list, token("word2"), repeatedToken("s", 0, 32000, 2), 1, 1, 1));

// month
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "monthIndicators"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("monthTerm", new WordListMatcher("monthTerm", list, token("word2"), repeatedToken("s", 0, 32000, 2), 1, 1, 1));

// week
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "weekIndicators"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("weekTerm", new WordListMatcher("weekTerm", list, token("word2"), repeatedToken("s", 0, 32000, 2), 1, 1, 1));

//day
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "dayIndicators"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("dayTerm", new WordListMatcher("dayTerm", list, token("word2"), repeatedToken("s", 0, 32000, 2), 1, 1, 1));

// hour
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "hourIndicators"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("hourTerm", new WordListMatcher("hourTerm", list, token("word2"), repeatedToken("s", 0, 32000, 2), 1, 1, 1));

// minute
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "minuteIndicators"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("minuteTerm", new WordListMatcher("minuteTerm", list, token("word2"), repeatedToken("s", 0, 32000, 2), 1, 1, 1));

// second
        aList = AppUtils.splitOn(UnitConverter.getString2(locale, "secondIndicators"), (',' ));
        for (int i = 0; i < aList.length; i++) {
            aList[i] = aList[i].trim().toLowerCase();
        }
        obj_l = aList;
        list = Arrays.asList(obj_l);
        Collections.sort(list);
        define("secondTerm", new WordListMatcher("secondTerm", list, token("word2"), repeatedToken("s", 0, 32000, 2), 1, 1, 1));
    }

    /**
     * Called once from defineParsers and again from beforeChange. Each call defines baseIngr again
     * under the same name from the current template items.
     */
    public void loadBaseIngredients() throws ParseException {
        // Unlike the other lists, these keys are used as they come, without trimming or
        // lowercasing. Collections.sort needs them to be mutually Comparable.
        ArrayList simpleList = Collections.list(ShoppingList.getTemplateItems(locale).keys());
        Collections.sort(simpleList);
        //  main ingredient names
        define("baseIngr", new WordListMatcher("baseIngr", simpleList, token("word"), repeatedToken("s", 0, 32000, 2), 10, 0, 2));
    }

    /**
     * Invoked through RefreshListener5 on the subscription made in defineParsers. ParseException
     * is printed and not rethrown, so this callback never throws it.
     */
    @Override
    public void beforeChange() {
        try {
            loadBaseIngredients();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nothing is needed here; the reload happens in beforeChange.
     */
    @Override
    public void afterChange() {
    }
}
