package norrirex.shoppinglist;

import java.util.Vector;

/**
 * Generates the plain text rendering of a menu list.
 */
public class TextExporter {
    Vector items;
    Recipe[] extraItems = null;
    int lineWidth;
    boolean wrapText;
    boolean centered;
    TextBuffer textWriter;

    private static String lineSeparator;
    static {
        if (Messages.isMacOs()) {
            lineSeparator = "\n";
        } else {
            lineSeparator = "\r\n";
        }
    }

    public TextExporter(Vector items, int lineWidth, boolean wrapText, boolean centered) {
        textWriter = new TextBuffer(lineSeparator);
        this.items = items;
        this.lineWidth = lineWidth;
        this.wrapText = wrapText;
        this.centered = centered;
        writeDocument();
    }

    public TextExporter(Vector items, Recipe[] extraItems, int lineWidth, boolean wrapText, boolean centered) {
        textWriter = new TextBuffer(lineSeparator);
        this.items = items;
        this.extraItems = extraItems;
        this.lineWidth = lineWidth;
        this.wrapText = wrapText;
        this.centered = centered;
        writeDocument();
    }

    private void writeDocument() {
        writeItems(textWriter, items, lineWidth, wrapText, centered);
        if (extraItems != null) {
            textWriter.write(lineSeparator);
            textWriter.write(lineSeparator);
            textWriter.write(TextWrapper.padAligned("----------", lineWidth, centered ? 0 : 1));
            textWriter.write(lineSeparator);
            RecipeBookWriter.writeRecipes(textWriter, extraItems, "", lineWidth, wrapText, centered);
        }

        textWriter.write(lineSeparator + lineSeparator + TextWrapper.padAligned(Messages.getMessage("generatedWithShopNCook1") + ShoppingList.appNameV4 + Messages.getMessage("generatedWithShopNCook2") + lineSeparator, lineWidth, 2));
    }

    /**
     * Appends the text rendering of a menu list.
     * @param sb the target buffer for the rendering
     * @param items the item list
     * @param lineWidth the max length of a line
     * @param wrapText whether the text should be wrapped
     * @param centered whether the text should be centered (or aligned at the left)
     */
    public static void writeItems(TextBuffer sb, Vector items, int lineWidth, boolean wrapText, boolean centered) {
        if (items instanceof Chapter) {
            writeMenu(sb, (Chapter) items, lineWidth, wrapText, centered);
        } else if (items instanceof DailyMenu) {
            writeMenuGroup(sb, (DailyMenu) items, lineWidth, wrapText, centered, 2);
        } else {
            writeMenuGroups(sb, items, lineWidth, wrapText, centered);
        }
    }

    /**
     * Appends the text rendering of a menu.
     * @param sb the target buffer for the rendering
     * @param menu the recipe list
     * @param lineWidth the max length of a line
     * @param wrapText whether the text should be wrapped
     * @param centered whether the text should be centered (or aligned at the left)
     */
    public static void writeMenu(TextBuffer sb, Chapter menu, int lineWidth, boolean wrapText, boolean centered) {

        if (centered) {
            sb.writeWrapped(menu.getName2().toUpperCase(), 0, lineWidth, 0);
            sb.writeWrapped(TextWrapper.repeat('-', menu.getName2().length()), 0, lineWidth, 0);
        } else if (wrapText) {
            sb.writeWrapped(menu.getName2().toUpperCase(), 0, lineWidth, 1);
        } else {
            sb.write(menu.getName2().toUpperCase() + lineSeparator);
        }

        sb.write(lineSeparator);

        for (int i = 0; i < menu.size(); i++) {

            // Recipes appear as menu rows.
            Recipe recipe = (Recipe) menu.get(i);

            if (recipe instanceof SmallHtmlStyle) {
                if (centered) {
                    sb.writeWrapped(recipe.getName(), 0, lineWidth, 0);
                } else if (wrapText) {
                    sb.writeWrapped(recipe.getName(), 0, lineWidth, 1);
                } else {
                    sb.write(recipe.getName() + lineSeparator);
                }
            } else if (recipe instanceof BoldHtmlDocument) {
                if (centered) {
                    sb.writeWrapped(recipe.getName().toUpperCase(), 0, lineWidth, 0);
                } else if (wrapText) {
                    sb.writeWrapped(recipe.getName().toUpperCase(), 0, lineWidth, 1);
                } else {
                    sb.write(recipe.getName().toUpperCase() + lineSeparator);
                }
            } else {
                if (centered) {
                    sb.writeWrapped(recipe.getName(), 0, lineWidth, 0);
                } else if (wrapText) {
                    sb.writeWrapped(recipe.getName(), 0, lineWidth, 1);
                } else {
                    sb.write(recipe.getName() + lineSeparator);
                }
            }
        }

        // Displays nutrition totals for this menu.
        if (ShoppingList.getPreference("displayNutrInMenus").equals("true")) {
            String nutrition = lineSeparator + menu.render(centered ? 0 : 1, lineSeparator);
            if (wrapText) {
                sb.writeWrapped(nutrition, 0, lineWidth, 1);
            } else {
                sb.write(nutrition + lineSeparator);
            }
        }

    }


    /**
     * Appends the text rendering of a group of menus.
     * @param sb the target buffer for the rendering
     * @param menuGroup the menu list
     * @param lineWidth the max length of a line
     * @param wrapText whether the text should be wrapped
     * @param centered whether the text should be centered (or aligned at the left)
     * @param nbBlankLines the number of blank lines written between two menus
     */
    public static void writeMenuGroup(TextBuffer sb, DailyMenu menuGroup, int lineWidth, boolean wrapText, boolean centered, int nbBlankLines) {

        if (centered) {
            sb.writeWrapped(menuGroup.toString(), 0, lineWidth, 0);
        } else if (wrapText) {
            sb.writeWrapped(menuGroup.toString(), 0, lineWidth, 1);
        } else {
            sb.write(menuGroup.toString() + lineSeparator);
        }

        sb.write(lineSeparator);

        for (int i = 0; i < menuGroup.size(); i++) {

            Chapter menu = (Chapter) menuGroup.get(i);

            if (centered) {
                sb.writeWrapped(menu.getName2().toUpperCase(), 0, lineWidth, 0);
                sb.writeWrapped(TextWrapper.repeat('-', menu.getName2().length()), 0, lineWidth, 0);
            } else if (wrapText) {
                sb.writeWrapped(menu.getName2().toUpperCase(), 0, lineWidth, 1);
            } else {
                sb.write(menu.getName2().toUpperCase() + lineSeparator);
            }

            sb.write(lineSeparator);

            for (int j = 0; j < menu.size(); j++) {

                // Recipes appear as menu rows.
                Recipe recipe = (Recipe) menu.get(j);

                if (recipe instanceof SmallHtmlStyle) {
                    if (centered) {
                        sb.writeWrapped(recipe.getName(), 0, lineWidth, 0);
                    } else if (wrapText) {
                        sb.writeWrapped(recipe.getName(), 0, lineWidth, 1);
                    } else {
                        sb.write(recipe.getName() + lineSeparator);
                    }
                } else if (recipe instanceof BoldHtmlDocument) {
                    if (centered) {
                        sb.writeWrapped(recipe.getName().toUpperCase(), 0, lineWidth, 0);
                    } else if (wrapText) {
                        sb.writeWrapped(recipe.getName().toUpperCase(), 0, lineWidth, 1);
                    } else {
                        sb.write(recipe.getName().toUpperCase() + lineSeparator);
                    }
                } else {
                    if (centered) {
                        sb.writeWrapped(recipe.getName(), 0, lineWidth, 0);
                    } else if (wrapText) {
                        sb.writeWrapped(recipe.getName(), 0, lineWidth, 1);
                    } else {
                        sb.write(recipe.getName() + lineSeparator);
                    }
                }
            }

            if (i < menuGroup.size() - 1) {
                for (int k = 0; k < nbBlankLines; k++) {
                    sb.write(lineSeparator);
                }
            }

        }

    }

    public static void writeMenuGroups(TextBuffer sb, Vector items, int lineWidth, boolean wrapText, boolean centered) {
        String menus = Messages.getMessage("menusTitle");

        // Writes an enumeration of all menu groups.
        if (centered) {
            sb.writeWrapped(menus, 0, lineWidth, 0);
            sb.writeWrapped(TextWrapper.repeat('=', menus.length()), 0, lineWidth, 0);
        } else if (wrapText) {
            sb.writeWrapped(menus, 0, lineWidth, 1);
        } else {
            sb.write(Messages.getMessage("menusTitle") + lineSeparator);
        }
        sb.write(lineSeparator);

        for (int i = 0; i < items.size(); i++) {
            writeMenuGroup(sb, (DailyMenu) items.get(i), lineWidth, wrapText, centered, 1);
            if (i < items.size() - 1) {
                sb.write(lineSeparator);
                sb.write(lineSeparator);
            }
        }
    }

    public String getText() { return textWriter.toString(); }
}
