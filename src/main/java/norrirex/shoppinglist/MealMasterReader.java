package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;

/**
 * Imports the recipes of a Meal-Master export (*.mm, *.mmf, as MealMasterWriter writes it): each
 * recipe between a "MMMMM-----" (or "-----") header line and a "MMMMM" (or "-----") end line, with
 * its title, categories, servings or yield lines, then its ingredient lines (a quantity column,
 * Meal-Master's two-letter unit, the ingredient) and, after a blank line, its directions.
 */
public class MealMasterReader {

  Vector recipes = new Vector();

  public MealMasterReader(ListContext owner, Reader source, Locale locale) throws IOException {
    BufferedReader reader = new BufferedReader(source);
    RecipeParser parser = RecipeParser.forLocale(locale);
    Recipe recipe = null;
    StringBuffer directions = null;
    int part = 0; // 0: title lines, 1: ingredients, 2: directions
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      String text = line.trim();
      if ((recipe == null || text.indexOf("Meal-Master") > -1) && text.startsWith("MMMMM-----")
          || text.startsWith("-----") && text.indexOf("Meal-Master") > -1) {
        recipe = new Recipe(owner, locale, "", null, "", 0, "", (int[]) null, null, null, "", "", 0D);
        directions = new StringBuffer();
        part = 0;
      } else if (recipe == null) {
        continue;
      } else if (text.equals("MMMMM") || text.equals("-----")) {
        recipe.setNote(directions.toString().trim());
        recipes.add(recipe);
        recipe = null;
      } else if (part == 0 && text.startsWith("Title:")) {
        recipe.setName(text.substring(6).trim());
      } else if (part == 0 && text.startsWith("Categories:")) {
        String[] categories = AppUtils.splitOn(text.substring(11), ',');
        String joined = "";
        for (int i = 0; i < categories.length; i++)
          if (!categories[i].trim().equals(""))
            joined += (joined.equals("") ? "" : "|") + categories[i].trim();
        recipe.setCategories(joined);
      } else if (part == 0 && (text.startsWith("Servings:") || text.startsWith("Yield:"))) {
        // a number of servings ("Servings: 4", "Yield: 4 servings"), else a yield ("Yield: 1 cake")
        String value = text.substring(text.indexOf(':') + 1).trim();
        String number = value.indexOf(' ') > -1 ? value.substring(0, value.indexOf(' ')) : value;
        if (number.matches("[0-9]+") && (number.equals(value) || value.toLowerCase().endsWith("servings")))
          recipe.setPortions(Integer.parseInt(number));
        else
          recipe.setYieldText(value);
      } else if (text.equals("")) {
        if (part == 2)
          directions.append("\n");
        else if (part == 1)
          part = 2;
      } else if (part < 2 && text.startsWith("MMMMM---")) {
        // a section of the ingredient list
        part = 1;
        parser.appendText(recipe, text.substring(8).replaceAll("-+$", "").replaceAll("^-+", ""));
      } else if (part < 2) {
        part = 1;
        try {
          // a Meal-Master unit after the quantity column ("  1 1/2 c  Flour") is written out for the parser, a cup
          // in the plural above one
          if (line.length() > 11 && line.charAt(7) == ' ' && Character.isLetter(line.charAt(8)) && line.charAt(10) == ' ')
            text = line.substring(0, 7).trim() + " " + (line.substring(8, 10).equals("c ") ? UnitFormatter.cupUnit(locale,
              line.substring(0, 9)) : UnitConverter.getAltName(locale, line.substring(8, 10).trim())) + " " + line.substring(11).trim();
          parser.parseLine(recipe, text);
        } catch (ParseException | UnitFormatException e) {
          parser.appendText(recipe, text);
        }
      } else {
        directions.append(text + "\n");
      }
    }
    reader.close();
  }

  public Vector getRecipes() {
    return recipes;
  }
}
