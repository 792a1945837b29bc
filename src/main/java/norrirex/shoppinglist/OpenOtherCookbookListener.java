/*
 * Opens another cookbook file from the recipe list while the recipes tab is shown.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the open other cookbook menu item's action
 */

class OpenOtherCookbookListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    OpenOtherCookbookListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        // Tab 3 is selected before the file is opened, whatever the outcome, and selected again
        // below when openCookbookFile returns true.
        menuBar.frame .selectTab (3);
        if (menuBar.frame.getRecipeManagerPanel().getRecipes()
            .openCookbookFile())
            menuBar.frame .selectTab (3);
    }

}    // OpenOtherCookbookListener
