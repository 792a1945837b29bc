package norrirex.shoppinglist;

import java.util.Enumeration;

/**
 * Writes recipes in the MealMaster export format (*.MMF): for each recipe a
 * "Meal-Master" header line, the title, categories and yield lines, the
 * ingredients (quantity column, then the ingredient text), the directions
 * and a closing "MMMMM" line.
 */
public class MealMasterWriter {

    private static final String NEW_LINE = "\r\n";
    private static final int WIDTH = 70;

    private Recipe[] recipes;
    private String title;

    public MealMasterWriter(Recipe[] recipes, String title) {
        this.recipes = recipes;
        this.title = title;
    }

    public String getText() {
        TextBuffer writer = new TextBuffer(NEW_LINE);
        for (int i = 0; i < recipes.length; i++)
            writeRecipe(writer, recipes[i]);
        return writer.toString();
    }

    private void writeRecipe(TextBuffer writer, Recipe recipe) {
        writer.write("MMMMM----- Recipe via Meal-Master (tm) v8.05" + NEW_LINE);
        writer.write(NEW_LINE);
        writer.write("      Title: " + recipe.getName() + NEW_LINE);
        writer.write(" Categories: " + recipe.getCategories().replace('|', ',').replaceAll(",", ", ") + NEW_LINE);
        writer.write("   Servings: " + recipe.getPortions() + NEW_LINE);
        if (!recipe.getYieldText().trim().equals(""))
            writer.write("      Yield: " + recipe.getYieldText() + NEW_LINE);
        writer.write(NEW_LINE);

        Enumeration items = recipe.getItems().elements();
        while (items.hasMoreElements()) {
            Object item = items.nextElement();
            if (item instanceof ShoppingListItem2) {
                ShoppingListItem2 ingredient = (ShoppingListItem2) item;
                String quantity = ingredient.getQuantityText() == null ? "" : ingredient.getQuantityText().trim();
                String text = ingredient.getRecipeText();
                if (!ingredient.getRawText().trim().equals(""))
                    text += ", " + ingredient.getRawText();
                if (quantity.length() < 10)
                    writer.write(TextWrapper.spaces(10 - quantity.length()) + quantity + "  " + text + NEW_LINE);
                else
                    writer.write(quantity + "  " + text + NEW_LINE);
            }
            else {
                // a section title of the ingredient list
                String heading = "MMMMM---" + item.toString().toUpperCase();
                while (heading.length() < WIDTH)
                    heading += "-";
                writer.write(heading + NEW_LINE);
            }
        }
        writer.write(NEW_LINE);

        String notes = recipe.getNote();
        if (recipe.getInstructions() != null && !recipe.getInstructions().trim().equals(""))
            notes = notes + NEW_LINE + NEW_LINE + "Source: " + recipe.getInstructions();
        if (title != null && !title.trim().equals(""))
            notes = notes + NEW_LINE + NEW_LINE + title;
        writer.writeWrapped(notes, 2, WIDTH - 2, 1);
        writer.write(NEW_LINE);
        writer.write("MMMMM" + NEW_LINE);
        writer.write(NEW_LINE);
    }
}
