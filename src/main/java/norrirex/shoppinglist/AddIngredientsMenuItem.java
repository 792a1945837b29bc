/*
 * Menu entry that adds ingredients to whichever list the current tab shows, choosing the target
 * panel from a fresh ItemSelection at click time.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Manages the add ingredients menu item's action
 */

class AddIngredientsMenuItem
    extends StateAwareItem
{
    final MainMenuBar menuBar;

    public AddIngredientsMenuItem (MainMenuBar menuBar)
    {
        super (menuBar, Messages.getMessage ("addIngredientsItem"));
        this.menuBar = menuBar;
        setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_I,
                                                Toolkit.getDefaultToolkit()
                                                .getMenuShortcutKeyMask()));
    }

    public boolean isEnabledFor (ItemSelection state)
    {
        // Enabled on the sublist tab or the shopping list tab; actionPerformed narrows the
        // shopping list case further.
        return (state.isSublistTab() || state.isShoppingListTab());
    }

    public void actionPerformed (ActionEvent e)
    {
        // The state is read again here rather than reused from the last enablement check, and it
        // is stored in the inherited selection field.
        selection = menuBar.getMenuState();
        // The sublist tab wins when both flags are set. On the shopping list tab, recipe, direct
        // access and menu are tried in that order, and nothing happens if none of them match.
        if (selection.isSublistTab())
        {
            menuBar.frame.getSublistManagerPanel().getList()
            .addIngredients();
        }
        else
        if (selection.isShoppingListTab())
        {
            if (selection.isRecipeTab())
                menuBar.frame.getRecipeManagerPanel().getRecipes()
                .addIngredientsToMenu();
            else
            if (selection.isDirectAccessTab())
                menuBar.frame.getDirectAccessPanel().getDirectAccessList()
                .addIngredientsToList();
            else
            if (selection.isMenuTab())
                menuBar.frame.getMenuPanel().getView().addCheckedIngredients();
        }
    }

}    // AddIngredientsMenuItem
