/*
 * Menu action, enabled only while a single recipe is selected, that uploads the recipe from the
 * recipe view; actionPerformed does not check the selection again.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class ShareRecipeAction extends StateAwareItem {
    final MainMenuBar menuBar;

    public ShareRecipeAction(MainMenuBar menuBar) {
        super(menuBar, Messages.getMessage("shareRecipeItem"));
        this.menuBar = menuBar;
    }

    @Override
    public boolean isEnabledFor(ItemSelection s) {
        return s.isRecipe() && s.hasSingleItem();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        menuBar.frame.getRecipeManagerPanel().getView().uploadRecipeToDB();
    }
}
