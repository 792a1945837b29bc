/*
 * Renders one or more recipes as plain text into a TextBuffer, using a line separator chosen once
 * from Messages.isMacOs. Each constructor stores its options and builds the whole document
 * immediately; getText returns the result. The document is an optional index of recipe names, then
 * for each recipe its header with shown info fields, its steps (section titles and ingredient
 * lines), its notes and a dashed rule, and finally a footer naming the application. The public
 * static writers take every option as an argument, so callers can also fill their own buffer.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Enumeration;

public class RecipeBookWriter {

    /**
     * A line feed on macOS and carriage return plus line feed otherwise. It is shared by all
     * instances and used both for the buffer and for every explicit break.
     */
    private static String lineSeparator;


    static {
        if (Messages.isMacOs()) {
            lineSeparator = "\n";
        } else {
            lineSeparator = "\r\n";
        }
    }
    Recipe[] recipes;
    String title;
    int width;
    boolean wrapped;
    boolean alignRight;
    boolean withIndex;
    TextBuffer writer = new TextBuffer(lineSeparator);

    /**
     * Wraps the single recipe in a one-element array, so one recipe and many go through the same
     * writeDocument path.
     */
    public RecipeBookWriter(Recipe recipe, String title, int width, boolean withWrapping, boolean alignRight, boolean withIndex) {
        this.recipes = new Recipe[]{recipe};
        this.title = title;
        this.width = width;
        this.wrapped = withWrapping;
        this.alignRight = alignRight;
        this.withIndex = withIndex;
        writeDocument();
    }

    public RecipeBookWriter(Recipe[] recipes, String title, int width, boolean withWrapping, boolean alignRight, boolean withIndex) {
        this.recipes = recipes;
        this.title = title;
        this.width = width;
        this.wrapped = withWrapping;
        this.alignRight = alignRight;
        this.withIndex = withIndex;
        writeDocument();
    }

    private void writeDocument() {
        if (withIndex) {
            writeIndex(writer, recipes, width, wrapped, alignRight);
        }
        writeRecipes(writer, recipes, title, width, wrapped, alignRight);
        // The footer is the two message halves around ShoppingList.appNameV4, padded to width with
        // alignment 2; recipe text only ever uses 0 or 1.
        writer.write(lineSeparator + TextWrapper.padAligned(Messages.getMessage("generatedWithShopNCook1") + ShoppingList.appNameV4 + Messages.getMessage("generatedWithShopNCook2") + lineSeparator, width, 2));
    }

    /**
     * Writes the upper-cased index title and one recipe name per line, wrapped to width when
     * wrapped is set. A blank line and a dashed rule aligned by alignRight follow.
     */
    public static void writeIndex(TextBuffer writer, Recipe[] recipes, int width, boolean wrapped, boolean alignRight) {
        if (wrapped) {
            writer.writeWrapped(Messages.getMessage("recipeIndexTitle").toUpperCase(), 0, width, 1);
        } else {
            writer.write(Messages.getMessage("recipeIndexTitle").toUpperCase());
            writer.write(lineSeparator);
        }
        for (int i = 0; i < recipes.length; i++) {
            Recipe recipe = recipes[i];
            if (wrapped) {
                writer.writeWrapped(recipe.getName(), 0, width, 1);
            } else {
                writer.write(recipe.getName());
                writer.write(lineSeparator);
            }
        }
        writer.write(lineSeparator);
        writer.write(TextWrapper.padAligned("----------", width, alignRight ? 0 : 1));
        writer.write(lineSeparator);
    }

    public static void writeRecipes(TextBuffer writer, Recipe[] recipes, String title, int width, boolean wrapped, boolean alignRight) {
        // Every recipe is followed by its own dashed rule, so the last one also ends with a rule
        // before the footer.
        for (int i = 0; i < recipes.length; i++) {
            Recipe recipe = recipes[i];
            writeRecipe(writer, recipe, title, width, wrapped, alignRight);
            writer.write(TextWrapper.padAligned("----------", width, alignRight ? 0 : 1));
            writer.write(lineSeparator);
        }
    }

    public static void writeRecipe(TextBuffer writer, Recipe recipe, String title, int width, boolean wrapped, boolean alignRight) {
        // A recipe that is not saved gets addToShoppingList(true) for the length of the write and
        // is cleared afterwards. wasNotSaved is set only after that call returns; if the call
        // throws, the exception is dropped and clear is skipped.
        boolean wasNotSaved = false;
        if (!recipe.isSaved()) {
            try {
                recipe.addToShoppingList(true);
                wasNotSaved = true;
            } catch (Exception ex) {
            }
        }
        writer.write(lineSeparator);
        writeHeader(writer, recipe, width, wrapped, alignRight);
        writer.write(lineSeparator);
        writeSteps(writer, recipe, width, wrapped, alignRight);
        writer.write(lineSeparator);

        String notes = recipe.getNote();
        // A non-blank title is appended to the notes after an empty line; a null or blank title
        // adds nothing.
        if (title != null && !title.trim().equals("")) {
            notes = notes + lineSeparator + lineSeparator + title;
        }
        // Nutrition text is added only when the preference is exactly the string "true".
        if (ShoppingList.getPreference("displayNutrInRecipes").equals("true")) {
            notes = notes + lineSeparator;
            notes = notes + recipe.getDisplayText(alignRight ? 0 : 1, lineSeparator);
        }
        if (wrapped) {
            writer.writeWrapped(notes, 0, width, 1);
        } else {
            writer.write(notes);
        }
        writer.write(lineSeparator);
        if (wasNotSaved) {
            recipe.clear();
        }
    }

    private static void writeNutrients(final TextBuffer writer, final Recipe recipe, int width, boolean wrapped) {
        // Visits each field index from 0 to getFieldCount() - 1 and writes a label and value only
        // for fields isShown accepts for this recipe. The unwrapped form pads each line to width
        // with alignment 1.
        int nrOfFields = RecipeInfoFields.getFieldCount();
        for (int i = 0; i < nrOfFields; i++) {
            if (RecipeInfoFields.isShown(i, recipe)) {
                if (wrapped) {
                    writer.writeWrapped(RecipeInfoFields.getLabel(recipe.getLocale(), i) + RecipeInfoFields.getValue(i, recipe), 0, width, 1);
                } else {
                    writer.write(TextWrapper.padAligned(RecipeInfoFields.getLabel(recipe.getLocale(), i) + RecipeInfoFields.getValue(i, recipe), width, 1));
                    writer.write(lineSeparator);
                }
            }
        }
    }

    private static void writeHeader(final TextBuffer writer, final Recipe recipe, int width, boolean wrapped, boolean alignRight) {
        // Both forms write the name and then the info fields, but the unwrapped form adds one more
        // blank line after the name.
        if (wrapped) {
            writer.writeWrapped(recipe.getName(), 0, width, alignRight ? 0 : 1);
            writer.write(lineSeparator);
            writeNutrients(writer, recipe, width, wrapped);
        } else {
            writer.write(TextWrapper.padAligned(recipe.getName(), width, alignRight ? 0 : 1));
            writer.write(lineSeparator);
            writer.write(lineSeparator);
            writeNutrients(writer, recipe, width, wrapped);
        }
    }

    private static void writeSteps(TextBuffer writer, Recipe recipe, int width, boolean wrapped, boolean alignRight) {
        Enumeration step = recipe.getItems().elements();
        while (step.hasMoreElements()) {
            Object stepItem = step.nextElement();
            // The items vector mixes StringBuffer section titles with ShoppingListItem2
            // ingredients; items of any other type are skipped.
            if (stepItem instanceof StringBuffer) {
                if (wrapped) {
                    TextWrapper sectionTitle = new TextWrapper(stepItem.toString(), width, 1);
                    writer.write(sectionTitle.nextLine() + lineSeparator);
                    while (sectionTitle.hasMoreLines()) {
                        writer.write("-" + sectionTitle.nextLine() + lineSeparator); // continuation lines start with a dash
                    }
                } else {
                    writer.write(stepItem.toString());
                    writer.write(lineSeparator);
                }
            } else if (stepItem instanceof ShoppingListItem2) {
                writeIngredient(writer, (ShoppingListItem2) stepItem, width, wrapped, alignRight);
            }
        }
    }

    private static void writeIngredient(TextBuffer writer, ShoppingListItem2 item, int width, boolean wrapped, boolean alignRight) {
        String text;
        // Right-aligned layout: the quantity is padded to 20 columns with alignment 2, then three
        // spaces, so the text starts at column 23. Text wraps at width - 24, which leaves room for
        // the 23-space indent plus a dash on continuation lines. With width 80, each text line
        // holds 56 characters.
        if (alignRight) {
            writer.write(TextWrapper.pad(item.getQuantityText(), 20, 2));
            writer.write("   ");
            if (item.getRawText().trim().equals("")) {
                text = item.getRecipeText();
            } else {
                text = item.getRecipeText() + " - " + item.getRawText();
            }

            if (!text.equals("")) {
                TextWrapper wrapped1 = new TextWrapper(text, width - 20 - 4, 1);
                writer.write(wrapped1.nextLine() + lineSeparator);
                while (wrapped1.hasMoreLines()) {
                    writer.write(TextWrapper.spaces(23) + "-" + wrapped1.nextLine() + lineSeparator); // continuation lines start with a dash
                }
            }
        } else {
            // Left layout: quantity and text are joined by a tab and wrapped as one string at
            // width - 20, which is 60 for width 80. Continuation lines start with a tab and a
            // dash.
            if (item.getRawText().trim().equals("")) {
                text = item.getQuantityText() + "\t" + item.getRecipeText();
            } else {
                text = item.getQuantityText() + "\t" + item.getRecipeText() + " - " + item.getRawText();
            }
            if (!text.equals("")) {
                TextWrapper wrapped2 = new TextWrapper(text, width - 20, 1);
                writer.write(wrapped2.nextLine() + lineSeparator);
                while (wrapped2.hasMoreLines()) {
                    writer.write("\t-" + wrapped2.nextLine() + lineSeparator); // continuation lines start with a dash
                }
            }
        }
    }

    /**
     * Returns everything written to the buffer during construction.
     */
    public String getText() {
        return writer.toString();
    }
}
