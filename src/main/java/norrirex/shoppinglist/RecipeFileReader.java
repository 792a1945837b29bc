/*
 * Reads a plain-text recipe file into Recipe objects for one locale. The constructor loads the
 * localized prompt lists, reads the whole stream and closes it, so getRecipes is complete as soon
 * as construction ends. Recipes follow one another: a title line, a body passed line by line to a
 * RecipeParser, then a line made only of dashes, at least five of them. title, text and recipe are
 * overwritten for each recipe, so readNextRecipe has to run in sequence.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

public class RecipeFileReader {

    private String[] categoryPrompts;
    private String[] portionPrompts;
    private String[] yieldPrompts;
    private String[] prepTimePrompts;
    private String[] totalTimePrompts;
    private String[] sourcePrompts;
    private String[] yieldPerPortionPrompts;
    private static final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);

    static {
        numberFormat.setGroupingUsed(false);
    }
    ListContext context;
    BufferedReader reader;
    Vector recipes;
    Recipe recipe;
    String title;
    String subtitle;
    int portions;
    String note;
    String yieldText;
    String prepTime;
    String totalTime;
    StringBuffer text;
    UnitPrefixParser unitParser;
    Locale locale;
    boolean inRecipe = false;
    RecipeParser parser = null;

    public RecipeFileReader(ListContext context, Reader in, Locale locale) throws IOException {
        this.context = context;
        this.locale = locale;

        reader = new BufferedReader(in);

        unitParser = new UnitPrefixParser(locale);

        categoryPrompts = AppUtils.splitOn(UnitConverter.getString2(locale, "categoryPromptList"), ',');
        portionPrompts = AppUtils.splitOn(UnitConverter.getString2(locale, "portionPromptList"), ',');
        yieldPrompts = AppUtils.splitOn(UnitConverter.getString2(locale, "yieldPromptList"), ',');
        yieldPerPortionPrompts = AppUtils.splitOn(UnitConverter.getString2(locale, "yieldPerPortionPromptList"), ',');
        prepTimePrompts = AppUtils.splitOn(UnitConverter.getString2(locale, "prepTimePromptList"), ',');
        totalTimePrompts = AppUtils.splitOn(UnitConverter.getString2(locale, "totalTimePromptList"), ',');
        sourcePrompts = AppUtils.splitOn(UnitConverter.getString2(locale, "sourcePromptList"), ',');

        readAllRecipes();
    }

    /**
     * The reader is closed when reading ends normally and when an IOException occurs, which is
     * then rethrown; other exceptions pass through uncaught.
     */
    private void readAllRecipes() throws IOException {
        recipes = new Vector();
        try {
            while (readNextRecipe()) {
                recipes.add(recipe);
            }
            reader.close();
        } catch (IOException ex) {
            reader.close();
            throw ex;
        }
    }

    /**
     * Returns false at end of input, including when a title is found but nothing follows it, so
     * such a title yields no recipe.
     */
    private boolean readNextRecipe() throws IOException {
        text = new StringBuffer("");
        String line = reader.readLine();
        if (line == null) {
            return false;
        }
        // Leading blank lines and lines starting with a dash are skipped, which also steps over
        // separators before the title.
        String trimmedLine = RecipeParser.trimTrailingSpaces(line).trim();
        // skip leading empty lines and lines starting with a dash
        while (trimmedLine.equals("") || trimmedLine.startsWith("-")) {
            line = reader.readLine();  // may be null after last line is read
            if (line == null) {
                return false;
            }
            trimmedLine = RecipeParser.trimTrailingSpaces(line).trim();
        }

        // main title
        title = trimmedLine;

        subtitle = "";
        portions = 0;
        note = "";
        yieldText = "";
        prepTime = "";
        totalTime = "";

        // find the next non-empty line
        String str = readNonBlankLine();
        // End of input right after the title ends reading without a recipe.
        if (str == null) {
            return false;
        }

        // The RecipeParser is created on first use and reused for every later recipe in the file.
        if (parser == null) {
            parser = RecipeParser.forLocale(locale);
        }

        // The Recipe starts from the defaults just reset: empty subtitle, note, yield and prep
        // time, zero portions and null arrays. The body parse fills in the rest.
        recipe = new Recipe(context, locale, title, null, subtitle, portions, note, (int[]) null, (double[]) null, (short[]) null, yieldText, prepTime, 0.0);

        // now parse the recipe body
        while (str != null && !isSeparatorLine(str)) {
            // Blank lines inside the body go to the parser too. The loop stops at end of input or
            // at a separator line, which is consumed and never parsed.
            try {
                parser.parseLine(recipe, str);
            } catch (Exception ex) {
                ex.printStackTrace();
                // keep the line as plain text
                parser.appendText(recipe, str);
            }

            // A line the parser rejects is printed and kept as plain text, so one bad line does
            // not lose the recipe.
            str = reader.readLine();
        }
        parser.tidySections(recipe);
        return true;
    }

    /**
     * After trimming, a separator must start with five dashes and contain nothing else: "-----"
     * and "--------" qualify, "----" and "----- x" do not.
     */
    private boolean isSeparatorLine(String line) {
        String trimmedLine = line.trim();
        if (trimmedLine.startsWith("-----")) {
            for (int i = 0; i < trimmedLine.length(); i++) {
                if (trimmedLine.charAt(i) != '-') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the first line that has non-whitespace content, untrimmed, or null at end of input.
     */
    private String readNonBlankLine() throws IOException {
        String line = reader.readLine();
        if (line == null) {
            return null;
        }
        while (line.trim().equals("")) {
            line = reader.readLine();
            if (line == null) {
                return null;
            }
        }
        return line;
    }

    /**
     * Recipes in file order, filled during construction.
     */
    public Vector getRecipes() {
        return recipes;
    }
}
