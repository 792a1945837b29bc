/*
 * Menu entry that asks the recipe panel's recipe list to add a category, enabled according to the
 * current ItemSelection.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

/**
 * Manages the add category menu item's action
 */

class AddCategoryMenuItem
    extends StateAwareItem
{
    final MainMenuBar menuBar;

    public AddCategoryMenuItem (MainMenuBar menuBar)
    {
        super (menuBar, Messages.getMessage ("addCategoryItem"));
        this.menuBar = menuBar;
    }

    public boolean isEnabledFor (ItemSelection state)
    {
        // All four conditions must hold at once: the state reports both the recipe tab and the
        // shopping list tab, recipes exist, and no supermarket is selected.
        return ((state.isRecipeTab()) && (state.hasRecipes()) &&
                (state.isShoppingListTab()) && (!state.hasSupermarketSelected()));
    }

    public void actionPerformed (ActionEvent e)
    {
        menuBar.frame.getRecipeManagerPanel().getRecipes().addCategory();
    }

}
