/*
 * Menu action that shows the selected recipe on screen, or prints the selected direct-access
 * entry; it is enabled only for a single item of either kind.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class ViewRecipeAction2 extends StateAwareItem {
    final MainMenuBar menuBar;

    public ViewRecipeAction2(MainMenuBar menuBar) {
        super(menuBar, Messages.getMessage("viewRecipeItem"));
        this.menuBar = menuBar;
    }

    @Override
    public boolean isEnabledFor(ItemSelection s) {
        return s.hasSingleItem() && (s.isRecipe() || s.isDirectAccess());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Uses the inherited selection as it was last set and does not read the menu state again,
        // so that selection must be current when the action fires; if it is neither kind, nothing
        // happens.
        if (selection.isRecipe()) {
            menuBar.frame.getRecipeManagerPanel().getView().showRecipeOnScreen();
        } else if (selection.isDirectAccess()) {
            menuBar.frame.getDirectAccessPanel().getIndex().printRecipe();
        }
    }
}
