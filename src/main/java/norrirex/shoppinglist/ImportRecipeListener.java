/*
 * Imports recipes from a file into the recipe list and switches to the recipes tab when the import
 * returns true.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the import recipe menu item's action
 */

class ImportRecipeListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    ImportRecipeListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        // On a false result the tab stays as it is.
        if (menuBar.frame.getRecipeManagerPanel().getRecipes()
            .importRecipesFromFile())
            menuBar.frame .selectTab (3);
    }

}    // ImportRecipeListener
