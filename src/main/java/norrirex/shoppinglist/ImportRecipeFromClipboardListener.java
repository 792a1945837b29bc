/*
 * Imports recipe text from the clipboard into the recipe list and opens the recipes tab when the
 * import succeeds.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the import recipe from clipboard menu item's action
 */

class ImportRecipeFromClipboardListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    ImportRecipeFromClipboardListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        // A false result from importClipboardText leaves the current tab unchanged.
        if (menuBar.frame.getRecipeManagerPanel().getRecipes()
            .importClipboardText())
            menuBar.frame .selectTab (3);
    }

}    // ImportRecipeFromClipboardListener
