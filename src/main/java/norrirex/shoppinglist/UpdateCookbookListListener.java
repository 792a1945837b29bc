/*
 * Refreshes the recipe list's cookbook view; unlike the other cookbook listeners, it does not
 * switch tabs.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the update cookbook list menu item's action
 */

class UpdateCookbookListListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    UpdateCookbookListListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        menuBar.frame.getRecipeManagerPanel().getRecipes()
        .refreshCookbookView();
    }

}    // UpdateCookbookListListener
