/*
 * Reads a text export in the "Now You're Cooking!" format and builds Recipe objects, all during
 * construction. After skipping to the first header line, it reads each recipe in turn: the name,
 * the categories, the ingredient block, and then the notes up to the next header. Yield,
 * contributor and preparation-time lines are picked up from the notes. Every step reads from the
 * shared reader and returns the first line it did not use, and the instance fields hold the
 * current recipe's parts until that recipe is finished. The reader is closed when reading ends,
 * and also before an IOException is rethrown.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;

/**
 * Imports a list of Recipe objects from a "Now You're Cooking!" export file.
 */
public class RecipeImporter {

  private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.ENGLISH);

  static {
    NUMBER_FORMAT.setGroupingUsed(false);
  }

  /**
   * Built from the localized "nbPersonsPromptList" split on commas; a yield counts as a number of
   * persons only if its text ends with one of these entries.
   */
  private String[] yieldUnits;

  ListContext owner;
  BufferedReader reader;
  Vector recipes, ingredients;
  Recipe recipe;
  String recipeName, categories, yieldText, prepTime, extraText, contributor;
  int yieldAmount;
  StringBuffer notes;
  FractionParser nutrientParser = new FractionParser();
  UnitPrefixParser unitParser;
  Locale locale;

  public RecipeImporter(ListContext owner, Reader reader, Locale locale) throws IOException {
    this.owner = owner;
    this.locale = locale;
    this.reader = new BufferedReader(reader);
    unitParser = new UnitPrefixParser(locale);
    yieldUnits = AppUtils.splitOn(UnitConverter.getString2(locale, "nbPersonsPromptList"), ',');
    loadRecipes();
  }

  private void loadRecipes() throws IOException {
    recipes = new Vector();
    try {
      // With no header line, recipes stays empty; otherwise recipes are added until readRecipe
      // finds the input exhausted.
      if (skipToHeader())
        while (readRecipe())
          recipes.add(recipe);
      reader.close();
    } catch (IOException e) {
      reader.close();
      throw e;
    }
  }

  private boolean skipToHeader() throws IOException {
    String line = reader.readLine();
    while (line != null && !isHeaderLine(line))
      line = reader.readLine();
    return line != null;
  }

  private boolean isSeparatorLine(String line) {
    return line.indexOf("- - - - - - - - -") > -1;
  }

  private boolean readRecipe() throws IOException {
    notes = new StringBuffer("");
    // End of input here returns false and ends the loading loop.
    String line = readNonBlankLine();
    if (line == null)
      return false;
    recipeName = line.trim();
    // One optional blank line between the name and the categories is skipped.
    line = reader.readLine();
    if (line != null && line.trim().equals("")) {
      line = reader.readLine();
    }
    line = readCategories(line);
    // These are reset for each recipe so that values from the previous recipe do not carry over;
    // only readNotes sets them again.
    yieldAmount = 0;
    prepTime = "";
    extraText = "";
    yieldText = "";
    contributor = "";
    if (line != null && line.trim().equals("")) {
      line = reader.readLine();
    }
    // If the input ends after the categories, the recipe has no items and no note.
    if (line == null) {
      recipe = new Recipe(owner, locale, recipeName, null, categories, yieldAmount, yieldText, (int[]) null, null, null, prepTime, extraText, 0);
      return true;
    }
    // The recipe is created before the ingredients are read because each ingredient item is built
    // with a reference to it.
    recipe = new Recipe(owner, locale, recipeName, null, categories, yieldAmount, yieldText, (int[]) null, null, null, prepTime, extraText, 0);
    line = readIngredients(line);
    // If the input ends inside the ingredient block, the note stays empty and no yield,
    // contributor or preparation time is applied.
    if (line == null) {
      recipe.setNote(notes.toString());
      return true;
    }
    readNotes(line);
    recipe.setNote(notes.toString());
    // Values found in the notes are applied only after all the notes are read; the contributor
    // text is stored as the instructions.
    recipe.setPortions(yieldAmount);
    recipe.setYieldText(yieldText);
    recipe.setInstructions(contributor);
    recipe.setPreparationTime(prepTime);
    recipe.setCookingTime(extraText);
    return true;

  }

  private boolean isHeaderLine(String line) {
    if (line.trim().startsWith("@@@@@") && line.indexOf("Now You're Cooking!") > -1 && line.indexOf("Export Format") > -1)
      return true;
    return false;
  }

  private String readCategories(String line) throws IOException {
    // The category line "none" means no categories, and that line is consumed.
    if (line.trim().equals("none")) {
      categories = "";
      line = reader.readLine();
    } else {
      categories = "";
      // Category lines run until a blank line; each one is split on commas, trimmed and joined
      // with '|'. For example, "Soups, Quick" followed by "Easy" gives "Soups|Quick|Easy" once the
      // trailing '|' is removed.
      while (!line.trim().equals("")) {
        String cats[] = AppUtils.splitOn(line, ',');
        for (int i = 0; i < cats.length; i++)
          categories += cats[i].trim() + "|";
        line = reader.readLine();
      }
      if (categories.length() > 0)
        categories = categories.substring(0, categories.length() - 1);
    }
    return line;
  }

  private boolean isYieldLine(String line) {
    return line.trim().startsWith("Yield: ");
  }

  private void parseYield(String line) {
    String yield = line.trim().substring("Yield: ".length());
    for (int i = 0; i < yieldUnits.length; i++) {
      // The number is parsed only when the text ends with a persons unit; for example, "Yield: 4
      // servings" gives 4 when "servings" is in the list. yieldText always keeps the full text.
      if (yield.toLowerCase().trim().endsWith(yieldUnits[i])) {
        try {
          yieldAmount = NUMBER_FORMAT.parse(yield).intValue();
        } catch (ParseException e) {
          yieldAmount = 0;
        }
      }
    }
    yieldText = yield;
  }

  private boolean isContributorLine(String line) {
    // Unlike yield lines, contributor and preparation-time lines are not trimmed, so the label
    // must start at column 0.
    return line.startsWith("Contributor:");
  }

  private void parseContributor(String line) {
    contributor = line.substring("Contributor:".length()).trim();
  }

  private boolean isPrepTimeLine(String line) {
    return line.startsWith("Preparation Time:");
  }

  private void parsePrepTime(String line) {
    prepTime = line.substring("Preparation Time:".length()).trim();
  }

  private String readIngredients(String line) throws IOException {
    ingredients = new Vector();
    // The ingredient block ends at a blank line; a null line from readIngredientLine means the
    // input ended.
    while (!line.trim().equals("")) {
      line = readIngredientLine(line);
      if (line == null) {
        recipe.setItems(ingredients);
        return null;
      }
    }
    recipe.setItems(ingredients);
    return line;
  }

  private String readIngredientLine(String line) throws IOException {
    String n, u, d, c, d2, c2, t;
    d2 = "";
    c2 = "";
    try {
      // Throws ParseException unless the trimmed line starts with a number, which sends the line
      // to the fallback that handles headings and items with no quantity.
      NUMBER_FORMAT.parse(line.trim());
      nutrientParser.parse2(line, Locale.ENGLISH); // quantities are written in English number format
      n = nutrientParser.getDisplayText(locale);
      t = nutrientParser.getRemainder();
      unitParser.parse(t, new String[0]);
      u = unitParser.getUnitName();
      d = unitParser.getRemainder();
    } catch (ParseException pe) {
      // A line that does not start with a number is treated as a heading if it is not indented
      // seven spaces, or if it starts with "----". The first four characters and a trailing "----"
      // are removed, so "---- SAUCE ----" is stored as "SAUCE".
      if (!line.startsWith("       ") || line.trim().startsWith("----")) {
        d = line.trim().substring(4);
        if (d.endsWith("----"))
          d = d.substring(0, d.length() - 4).trim();
        line = reader.readLine();
        ingredients.add(new StringBuffer(d));
        return line;
      }
      // An indented line that is not a number becomes a description only, with no quantity and no
      // unit.
      n = "";
      u = "";
      d = line.trim();
    }
    line = reader.readLine();
    // Continuation lines are indented seven spaces and start with a single '-'; the dash is
    // dropped and the text is appended after a space. For example, "flour" followed by "
    // -sifted" gives "flour sifted".
    while (line != null && !line.trim().equals("") && line.startsWith("       ") && line.trim().charAt(0) == '-'
        && !line.trim().startsWith("----")) {
      d += " " + line.trim().substring(1);
      line = reader.readLine();
    }
    // Text before the first semicolon becomes the recipe text and the rest becomes the raw text;
    // for example, "onion; chopped" gives "onion" and "chopped".
    if (d.indexOf(";") > -1) {
      c = d.substring(0, d.indexOf(";")).trim();
      d2 = d.substring(d.indexOf(";") + 1).trim();
    } else {
      c = d.trim();
    }
    ShoppingListItem2 sli = new ShoppingListItem2(recipe, null);
    if (u.equals(""))
      sli.setQuantityText(n);
    else
      sli.setQuantityText(n + " " + u);
    sli.setRecipeText(c);
    sli.setRawText(d2);
    ingredients.add(sli);
    return line;
  }

  private void readNotes(String line) throws IOException {
    if (!notes.toString().trim().equals(""))
      notes.append("\n");
    if (line.trim().equals(""))
      line = reader.readLine();
    while (line != null && !isHeaderLine(line)) {
      // Separator lines become blank lines and Nutrilink lines are left out. Every other line is
      // kept, including the yield, contributor and preparation-time lines that are also parsed
      // below.
      if (isSeparatorLine(line))
        notes.append("\n");
      else if (!line.trim().startsWith("NYC Nutrilink:"))
        notes.append(line + "\n");
      if (isYieldLine(line))
        parseYield(line);
      if (isContributorLine(line))
        parseContributor(line);
      if (isPrepTimeLine(line))
        parsePrepTime(line);
      line = reader.readLine();
      // The export footer and Nutrilink lines are skipped, together with any blank lines that
      // follow them.
      while (line != null && (line.trim().startsWith("** Exported from Now You're Cooking!") || line.trim().startsWith("NYC Nutrilink:")))
        line = readNonBlankLine();
    }
  }

  private String readNonBlankLine() throws IOException {
    String line = reader.readLine();
    if (line == null)
      return null;
    // Returns null if only blank lines remain.
    while (line.trim().equals("")) {
      line = reader.readLine();
      if (line == null)
        return null;
    }
    return line;
  }
  
  public Vector getRecipes() {
    return recipes;
  }
}
