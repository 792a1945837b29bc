/*
 * Creates a cookbook from the recipe list and switches to the recipes tab when that succeeds.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the create cookbook menu item's action
 */

class CreateCookbookListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    CreateCookbookListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        // Tab 3 is the tab getMenuState treats as the recipes tab; it is selected only when
        // createCookbook returns true.
        if (menuBar.frame.getRecipeManagerPanel().getRecipes()
            .createCookbook())
            menuBar.frame .selectTab (3);
    }

}    // CreateCookbookListener
