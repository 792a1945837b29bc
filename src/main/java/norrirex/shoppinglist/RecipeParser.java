/*
 * Turns plain recipe text into a Recipe line by line, matching each line against a locale-specific
 * grammar and passing the matched subtree to a handler that fills items, categories, source, times
 * or yield. Grammars come from a static per-locale cache. Each instance fetches the "recipeLine"
 * rule once and reuses it, so the rule's parse state is shared by every call on that instance.
 * Lines that do not match, or whose handler returns false, are kept as text items through
 * appendText. parseRecipe drives parseLine through BackgroundParseTask, and tidySections then
 * moves trailing text into the note and merges adjacent text blocks.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class RecipeParser {

    /**
     * Grammars keyed by Locale and filled by grammarFor, so each locale's IngredientParser is
     * built once and shared by all instances.
     */
    static final Hashtable       grammarCache = new Hashtable();

    /**
     * Fetched on first use by parseLine or parseMetadataLines; each setString replaces the text it
     * validates, so its subtree only reflects the most recent line or sentence.
     */
    private TagNode              recipeLineParser;
    private Locale               locale;
    /**
     * The last title seen by parseTitle: the rule's alias on a match, otherwise the raw line.
     */
    private String               title;

    private RecipeParser(Locale loc) {
        recipeLineParser = null;
        locale = null;
        title = null;
        locale = loc;
    }

    public static RecipeParser forLocale(Locale l) {
        return new RecipeParser(l);
    }

    /**
     * The match result is read from isEmpty() after setString on "titleLineEOL". On success the
     * recipe name is the "title" child's label, with whitespace runs collapsed and then trimmed.
     * Any exception, such as a failed grammar load or a missing child, is swallowed: the raw line
     * becomes the title and false is returned.
     */
    public boolean parseTitle(Recipe r, String line) {
        try {
            TagNode tmp = getGrammar().getRule("titleLineEOL");
            tmp.setString(line);
            boolean ok = tmp.isEmpty();
            if (ok) {
                title = tmp.getAlias();
                r.setName(trimTrailingSpaces(tmp.getChild(0).findChild("title")
                                                .getLabel()).trim());
            } else {
                title = line;
            }
            return ok;
        } catch (Exception e) {
            title = line;
        }
        return false;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each call adds a new text item, even for empty input, so blank lines become empty
     * StringBuffer items that tidySections later treats as separators.
     */
    public void appendText(Recipe r, String txt) {
        r.addTextItem().append(replaceNonBreakingSpaces(txt).trim());
    }

    private CharClassParser getGrammar() throws IOException, ParseException {
        return grammarFor(locale);
    }

    /**
     * Synchronized, so concurrent callers for one locale get the same IngredientParser rather than
     * building two. If the constructor throws, nothing is cached and the next call tries again.
     */
    public static synchronized CharClassParser grammarFor(Locale l)
            throws IOException, ParseException {
        CharClassParser tmp;
        if (grammarCache.containsKey(l)) {
            tmp = (CharClassParser) grammarCache.get(l);
        } else {
            tmp = new IngredientParser(l);
            grammarCache.put(l, tmp);
        }
        return tmp;
    }

    /**
     * An optional header is stored as a text item first. The comment, taken from "ingrVarEndMult"
     * inside "multIngrLineComment", becomes every item's raw text unless alternative marking
     * replaces it. Ingredients ("preDefMultIngr") and connector words ("multIngrConnWord") are
     * walked in step: the connector after each ingredient decides how it relates to the next one.
     * Any exception returns false, so parseLine also keeps the whole line as text, while items
     * added before the failure stay in the recipe.
     */
    public boolean parseMultiIngredientLine(Recipe r, TagNode t) {
        try {
            TagNode header = t.findDescendant("multIngrLineHeader");
            if (header != null) {
                appendText(r, header.getLabel());
            }
            String text;
            TagNode tmp = t.findDescendant("multIngrLineComment");
            text = "";
            if (tmp != null) {
                tmp = tmp.findDescendant("ingrVarEndMult");
                text = tmp.getLabel();
            }
            Vector ingredients = t.findAllChildren("preDefMultIngr");
            Vector connectoWords = t.findAllChildren("multIngrConnWord");

            // alternativeGroup gathers items joined by neutral connectors so that a following "or"
            // can relabel them. The for-update copies is2lastAlternative into lastWasAlternative,
            // so inside the body lastWasAlternative tells whether the previous connector was "or".
            Vector alternativeGroup = new Vector();
            boolean lastWasAlternative = false;
            boolean is2lastAlternative = false;
            String lastMeasure = null;

            Iterator p = connectoWords.iterator();

            TagNode ingredient;
            for (Iterator i = ingredients.iterator(); i.hasNext(); lastWasAlternative = is2lastAlternative) {
                String measurement = "";
                String ingredientName = "";
                ingredient = (TagNode) i.next();
                ingredientName = trimTrailingSpaces(ingredient.getChild(0)
                                                           .findChild (
                                                              "modBaseIngr")
                                                           .getLabel()).trim();

                // With an "eachUnit" wrapper the measure is read from inside it and kept in
                // lastMeasure for the ingredients after it.
                boolean is2Mult=false;
                TagNode ingr=ingredient;
                if (ingredient.getChild(0).findChild("eachUnit") != null) {
                   is2Mult=true;
                   ingr=ingredient.getChild(0).findChild("eachUnit");
                }

                // The first of quantUnit, onlyUnit, quantity and quantityTerm wins and clears any
                // carried measure. With none, the carried measure is reused. Example: A in
                // eachUnit with quantity "2" gets "2" and sets lastMeasure to "2"; B with no
                // measure also gets "2"; C with its own quantUnit clears lastMeasure.
                if (ingr.getChild(0).findChild("quantUnit") != null) {
                    measurement = trimTrailingSpaces(ingr.getChild(0).findChild("quantUnit").getLabel()).trim();
                    lastMeasure = null;
                } else if (ingr.getChild(0).findChild("onlyUnit") != null) {
                    measurement = trimTrailingSpaces(ingr.getChild(0).findChild("onlyUnit").getLabel()).trim();
                    lastMeasure = null;
                } else if (ingr.getChild(0).findChild("quantity") != null) {
                    measurement = trimTrailingSpaces(ingr.getChild(0).findChild("quantity").getLabel()).trim();
                    lastMeasure = null;
                } else if (ingr.getChild(0).findChild("quantityTerm") != null) {
                    measurement = trimTrailingSpaces(ingr.getChild(0).findChild("quantityTerm").getLabel()).trim();
                    lastMeasure = null;
                } else {
                    if (lastMeasure != null) {
                        measurement = lastMeasure;
                    }
                }

               // an "each" unit carries its measure over to the following ingredients
               if (is2Mult) {
                  lastMeasure = measurement;
               }

               // A new item is appended for each ingredient before its connector is looked at, so
               // relabelling below changes items that are already in the recipe.
               ShoppingListItem2 newItem = r.addItem((ShoppingListItem)null);
               newItem.setQuantityText(measurement);
               newItem.setRecipeText(ingredientName);
                newItem.setRawText(text);
               is2lastAlternative = false;
                // An item after an "or" gets only the alternative term, which replaces the shared
                // comment.
                if (lastWasAlternative) {
                    newItem.setRawText(UnitConverter.getString2(locale
                                                                    ,
                                                                "ingredientAlternativeTerm"));
                }
                // Trace for A, B, C with connectors neutral then "or": A joins the group; B joins
                // too, and the loop from index 1 relabels only B, leaving A with the plain
                // comment; the group is cleared and C, flagged through lastWasAlternative, gets
                // the bare alternative term. Any other connector just empties the group. If there
                // are fewer connectors than ingredients, the last items are left as they are.
                if (p.hasNext()) {
                    ingredient = (TagNode) p.next();
                    if (ingredient.findDescendant("multIngrConnWordNeutral")
                        != null) {
                        //this ingredient has no influence on the
                        // following ...
                        if (!lastWasAlternative) {
                            alternativeGroup.add(newItem);
                        }
                    } else if (ingredient.findDescendant("multIngrConnWordOr")
                               != null) {
                        //this ingredient will be grouped with the
                        // following ...
                        alternativeGroup.add(newItem);
                        for (int x = 1; x < alternativeGroup.size(); x++) {
                            ShoppingListItem2 m2 = (ShoppingListItem2)
                                    alternativeGroup.get(x);
                            if (text.equals("")) {
                                m2.setRawText(UnitConverter
                                                  .getString2(locale
                                                                  ,
                                                              "ingredientAlternativeTerm"));
                            } else {
                                m2.setRawText(text + ", " + UnitConverter
                                        .getString2(locale
                                                        ,
                                                    "ingredientAlternativeTerm"));
                            }
                        }
                        is2lastAlternative = true;
                        alternativeGroup.clear();
                    } else {
                        // this ingredient stands on its own...
                        alternativeGroup.clear();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Builds one item from an "ingredientLine" subtree. The comment comes from "parIngrComment" if
     * present, otherwise "ingrComment". The name comes from "modIngr" under "preDefIngr", or from
     * "ingrWords" under "arbIngr". The measure is checked in the same tag order as in the
     * multi-ingredient case and stays empty if none is found. For raw text, optional takes
     * precedence over alternative. Exceptions return false and leave the line to parseLine as
     * text.
     */
    public boolean parseIngredientLine(Recipe r, TagNode t,
                                       boolean optional) {
        try {
            boolean isAlternative = false;
            if (t.hasDescendant("alternative")) {
                isAlternative = true;
            }

            String text = "";
            TagNode tmp;
            if (t.hasDescendant("parIngrComment")) {
                tmp = t.findDescendant("parIngrComment");
            } else {
                tmp = t.findDescendant("ingrComment");
            }
            if (tmp != null) {
                text = replaceNonBreakingSpaces(tmp.getLabel()).trim();
            }

            String measurement = "";
            String ingredientName = "";
            TagNode ingredient = t.getChild(0).findChild("ingredient");
            if (ingredient.getChild(0).findChild("preDefIngr") != null) {
                ingredient = ingredient.getChild(0).findChild("preDefIngr");
                ingredientName = trimTrailingSpaces(ingredient.getChild(0)
                                                            .findChild (
                                                               "modIngr")
                                                            .getLabel()).trim();
            } else {
                ingredient = ingredient.getChild(0).findChild("arbIngr");
                ingredientName = trimTrailingSpaces(ingredient.getChild(0)
                                                            .findChild (
                                                               "ingrWords")
                                                            .getLabel()).trim();
            }
            if (ingredient.getChild(0).findChild("quantUnit") != null) {
                measurement = trimTrailingSpaces(ingredient.getChild(0).findChild("quantUnit").getLabel()).trim();
            } else if (ingredient.getChild(0).findChild("onlyUnit") != null) {
                measurement = trimTrailingSpaces(ingredient.getChild(0).findChild("onlyUnit").getLabel()).trim();
            } else if (ingredient.getChild(0).findChild("quantity") != null) {
                measurement = trimTrailingSpaces(ingredient.getChild(0).findChild("quantity").getLabel()).trim();
            } else if (ingredient.getChild(0).findChild("quantityTerm")
                       != null) {
                measurement = trimTrailingSpaces(ingredient.getChild(0)
                                                        .findChild("quantityTerm")
                                                        .getLabel()).trim();
            }
            ShoppingListItem2 item=r.addItem((ShoppingListItem)null);
            item.setQuantityText(measurement);
            item.setRecipeText(ingredientName);
            if (optional) {
                if (text.equals("")) {
                   item.setRawText(UnitConverter.getString2(locale,
                                                                "ingredientOptionalTerm"));
                } else {
                    // Example: comment "chopped" gives the comment, then the locale's preparation
                    // separator, then the optional term; with no comment only the optional term is
                    // stored.
                    item.setRawText(text + UnitConverter.getString2(locale,
                                                                        "preparationInstructionSeparator")
                                        + UnitConverter.getString2(locale,
                                                                   "ingredientOptionalTerm"));
                }
            } else if (isAlternative) {
                item.setRawText(UnitConverter.getString2(locale,
                                                             "ingredientAlternativeTerm")
                                        + ((!text.equals(""))
                                               ? ", " + text
                                               : ""));
            } else {
               item.setRawText(text);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Only runs while the recipe has no categories, so the first category line wins and later ones
     * return false and stay as text. The separator is '|' if present, else tab, else comma; tokens
     * are trimmed and joined with '|'. Example: "Soup, Dinner" gives "Soup|Dinner", and "a|b, c"
     * splits on '|' to give "a|b, c".
     */
    public boolean parseCategoryLine(Recipe r, TagNode t) {
        if (r.getCategories().equals("")) {
            try {
                String s = replaceNonBreakingSpaces(t.getChild(0)
                                                        .findChild("categoryList")
                                                        .getLabel());
                int separator = ',';
                if (s.indexOf("|") > -1) {
                    separator = '|';
                } else if (s.indexOf("\t") > -1) {
                    separator = '\t';
                }
                String[] tokens = AppUtils
                                          .splitOn(s, (char) separator);
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < tokens.length; i++) {
                    if (i > 0) {
                        sb.append("|");
                    }
                    sb.append(tokens[i].trim());
                }
                r.setCategories(sb.toString());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The "source" label is stored in the instructions field, only while that field is empty, so
     * the first such line wins.
     */
    public boolean parseSourceLine(Recipe r, TagNode t) {
        if (r.getInstructions().equals("")) {
            try {
                r.setInstructions(t.getChild(0).findChild("source").getLabel());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Takes the first "time" descendant; a later total-time line returns false once the cooking
     * time is set.
     */
    public boolean parseTotalTimeLine(Recipe r, TagNode t) {
        if (r.getCookingTime().equals("")) {
            try {
                r.setCookingTime(t.findDescendant("time").getLabel());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean parsePrepTimeLine(Recipe r, TagNode t) {
        if (r.getPreparationTime().equals("")) {
            try {
                r.setPreparationTime(t.findDescendant("time").getLabel());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Runs only while portions are 0 and the yield text is empty. With "servings", portions come
     * from its "quantity" label, and the yield text from "simpleQuantUnit" or else "yield".
     * Without it, serves stays "0" and the yield text comes from the "yield" child. Portions are
     * parsed by Format for the locale and floored, so a value read as 2.5 becomes 2.
     */
    public boolean parseYieldLine(Recipe r, TagNode t) {
        if (r.getPortions() == 0
            && r.getYieldText().equals("")) {
            try {
                TagNode yTag = t.getChild(0).findChild("servings");
                String serves = "0";
                String alternative = "";
                if (yTag!= null) {
                    serves = yTag.getChild(0).findChild("quantity").getLabel();
                    if (yTag.hasDescendant("simpleQuantUnit")) {
                        alternative = yTag.findDescendant("simpleQuantUnit").getLabel();
                    } else {
                        if (yTag.hasDescendant("yield")) {
                            alternative = yTag.findDescendant("yield").getLabel();
                        }
                    }
                } else {
                    alternative = t.getChild(0).findChild("yield").getLabel();
                }
                r.setPortions((int)Math.floor(Format.parse(locale,serves).doubleValue()));
                r.setYieldText(alternative);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Whitespace-only lines become empty text items without touching the grammar. Otherwise the
     * line is validated, and the first matching descendant in a fixed order picks the handler.
     * "optionalLine" must be tested before "ingredientLine", because its handler works on the
     * "ingredientLine" inside it, and testing that first would lose the optional flag. Grammar
     * load errors propagate to the caller.
     */
    public void parseLine(Recipe r, String line)
            throws IOException, ParseException {
        if (line.trim().equals("")) {
            appendText(r, line);
            return;
        }
        boolean result = true;
        if (recipeLineParser == null) {
            recipeLineParser = getGrammar().getRule("recipeLine");
        }

        recipeLineParser.setString(trimTrailingSpaces(line));
        result = recipeLineParser.validate();
        if (result) {
            if (recipeLineParser.hasDescendant("instructionLine")) {
                appendText(r,
                           recipeLineParser.findDescendant("instructionLine")
                                   .getLabel());
            } else if (recipeLineParser.hasDescendant("emptyLine")) {
                recipeLineParser.findDescendant("emptyLine");
                // An "emptyLine" match adds an empty text item that tidySections later treats as a
                // separator; the lookup above discards its result.
                appendText(r, "");
            } else if (recipeLineParser.hasDescendant("optionalLine")) {
                result = parseIngredientLine(r,
                                             recipeLineParser.findDescendant (
                                                "ingredientLine"), true);
            } else if (recipeLineParser.hasDescendant("multipleIngredientLine")) {
                result = parseMultiIngredientLine(r,
                                                  recipeLineParser.findDescendant (
                                                     "multipleIngredientLine"));
            } else if (recipeLineParser.hasDescendant("ingredientLine")) {
                result = parseIngredientLine(r,
                                             recipeLineParser.findDescendant("ingredientLine"), false);
            } else if (recipeLineParser.hasDescendant("categoryLine")) {
                result = parseCategoryLine(r,
                                           recipeLineParser.findDescendant("categoryLine"));
            } else if (recipeLineParser.hasDescendant("sourceLine")) {
                result = parseSourceLine(r,
                                         recipeLineParser.findDescendant("sourceLine"));
            } else if (recipeLineParser.hasDescendant("totalTime")) {
                result = parseTotalTimeLine(r,
                                            recipeLineParser.findDescendant("totalTime"));
            } else if (recipeLineParser.hasDescendant("prepTime")) {
                result = parsePrepTimeLine(r,
                                           recipeLineParser.findDescendant("prepTime"));
            } else if (recipeLineParser.hasDescendant("yieldLine")) {
                TagNode tmp=recipeLineParser.findDescendant("yieldLine");
                result = parseYieldLine(r, tmp);
                if (result) {
                    // if an ingredient is already present, keep the
                    // line as text as well...
                    boolean hasItem=false;
                    // Stops at the first ShoppingListItem2; text items alone do not count.
                    for (Enumeration e = r.getItems().elements();
                            e.hasMoreElements() && !hasItem;) {
                        Object o=e.nextElement();
                        if (o instanceof ShoppingListItem2) {
                            hasItem=true;
                        }
                    }
                    if (hasItem) {
                        appendText(r,tmp.getLabel());
                    }
                }
            } else {
                result = false;
            }
        }
        // A failed validation or a handler returning false keeps the original, uncollapsed line as
        // text, so no input line is dropped.
        if (!result) {
            appendText(r, line);
        }
    }

    /**
     * Without background the task runs on the caller's thread, so the recipe is complete on
     * return; with it, execute hands the task to BackgroundTask with a prompt message.
     */
    public void parseRecipe(Recipe r, String argv,
                            boolean background) {
        Worker t = new BackgroundParseTask(this, r, argv);
        if (background) {
            new BackgroundTask(t,
                               Messages.getMessage("parsingRecipePrompt"))
                    .execute();
        } else {
            t.run();
        }
    }

    /**
     * Looks for metadata inside prose: each text item that splits on '.' into two or more pieces
     * is checked sentence by sentence. The tag is read from the fixed position
     * getChild(0).getChild(1), and only category, source, time and yield tags are applied. Those
     * handlers fill only empty fields, so sentences never overwrite values from earlier lines, and
     * the text items are left as they are. The catch sits outside the loop, so one exception ends
     * the whole scan.
     */
    private void parseMetadataLines(Recipe r) {
        try {
            Vector items = r.getItems();
            if (recipeLineParser == null) {
                recipeLineParser = getGrammar().getRule("recipeLine");
            }

            for (int i = 0; i < items.size(); i++) {
                Object o = items.get(i);
                if (o instanceof StringBuffer) {
                    String[] sentences = AppUtils
                                                 .splitOn(((StringBuffer) o).toString(),
                                                            '.');
                    if (sentences.length > 1) {
                        for (int j = 0; j < sentences.length; j++) {
                            if (sentences[j].trim().equals("")) {
                                continue;
                            }
                            recipeLineParser.setString(sentences[j]);
                            if (recipeLineParser.validate()) {
                                TagNode t = recipeLineParser.getChild(0)
                                                    .getChild(1);
                                if (t.getTagName()
                                        .equals("categoryLine")) {
                                    parseCategoryLine(r, t);
                                } else if (t.getTagName()
                                        .equals("sourceLine")) {
                                    parseSourceLine(r, t);
                                } else if (t.getTagName()
                                        .equals("totalTime")) {
                                    parseTotalTimeLine(r, t);
                                } else if (t.getTagName()
                                        .equals("prepTime")) {
                                    parsePrepTimeLine(r, t);
                                } else if (t.getTagName()
                                        .equals("yieldLine")) {
                                    parseYieldLine(r, t);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * parseMetadataLines runs first so it can see every text item before they are moved or merged.
     * The scan finds the index of the last ingredient item, and every item after it becomes the
     * note and is removed. With no ingredient item, start stays 0, so index 0 stays in the list.
     * All empty text items are then dropped, and consecutive text items are merged.
     */
    public void tidySections(Recipe r) {
        Vector items = r.getItems();
        int start = 0;
        parseMetadataLines(r);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ShoppingListItem2) {
                start = i;
            }
        }
        StringBuffer tmpDesc = new StringBuffer();
        // previousEmpty starts true, so leading blanks are skipped, and an empty item is kept only
        // after a non-empty one. Example: "A", "", "", "B" gives "A\n\nB\n".
        boolean previousEmpty = true;
        for (int i = start + 1; i < items.size(); i++) {
            StringBuffer b = (StringBuffer) items.get(i);
            if (!b.toString().equals("") || !previousEmpty) {
                tmpDesc.append(b);
                tmpDesc.append("\n");
            }
            previousEmpty = b.toString().equals("");
        }
        r.setNote(tmpDesc.toString());
        // Removing from the end keeps the lower indices valid while the tail is dropped.
        for (int i = items.size() - 1; i >= start + 1; i--) {
            items.remove(i);
        }
        for (int i = items.size() -
                1; i >= 0; i--) { // remove all empty lines without text
            Object o = items.get(i);
            if (o instanceof StringBuffer) {
                if (o.toString().equals("")) {
                    items.remove(i);
                }
            }
        }
        // Walking backward appends each text item to the one before it. Example: "X", "Y", "Z"
        // first gives "Y\nZ" and then "X\nY\nZ", leaving one item.
        for (int i = items.size() - 1; i >= 1; i--) {
            Object o = items.get(i);
            if (o instanceof StringBuffer) {
                Object o1 = items.get(i - 1);
                if (o1 instanceof StringBuffer) {
                    ((StringBuffer) o1).append("\n" + (StringBuffer) o);
                    items.remove(i);
                }
            }

        }
    }

    /**
     * Char 160 is the non-breaking space. When nothing changes the same string instance is
     * returned, and null passes through.
     */
    public static String replaceNonBreakingSpaces(String s) {
        if (s != null) {
            StringBuffer b = new StringBuffer(s);
            boolean didChange = false;
            for (int i = 0; i < b.length(); i++) {
                if (b.charAt(i) == (char) 160) {
                    b.setCharAt(i, ' ');
                    didChange = true;
                }
            }
            if (didChange) {
                return b.toString();
            }

        }
        return s;
    }

    // collapses every run of spaces, tabs and non-breaking spaces into a single space
    public static String trimTrailingSpaces(String s) {
        if (s != null) {
            StringBuffer b = new StringBuffer(s);
            boolean first = false;
            // Scanning from the end, the last character of each whitespace run becomes ' ' and the
            // rest of the run is deleted. Example: " a \t b  " becomes " a b ". Leading and
            // trailing runs remain as single spaces, which is why callers also call trim().
            for (int i = b.length() - 1; i >= 0; i--) {
                char c = b.charAt(i);
                if (c == (char) 160 || c == ' ' || c == '\t') {
                    if (first) {
                        b.deleteCharAt(i);
                    } else {
                        b.setCharAt(i, ' ');
                        first = true;
                    }
                } else {
                    first = false;
                }
            }
            return b.toString();
        }
        return s;
    }
}
