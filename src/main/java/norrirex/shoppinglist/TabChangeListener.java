/*
 * Handles tab switches for either a recipe editor or a cookbook panel; the constructor used
 * decides which of owner and panel is set.
 */
package norrirex.shoppinglist;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
  final RecipeEditorPanel owner;

  TabChangeListener(RecipeEditorPanel owner) {
    this.owner = owner;
  }

  // the recipe / ingredients / nutrition tabs of the cookbook panel
  CookbookPanel panel = null;

  TabChangeListener(CookbookPanel panel) {
    this.owner = null;
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    if (panel != null) {
      panel.refreshIfVisible();
      panel.refreshActions();
      return;
    }
    // Leaving the recipe tab saves its text, and leaving the ingredient tab finishes tree editing.
    // The toggle is off only on the ingredients tab.
    if (owner.isIngredientTabSelected()) {
      owner.recipePanel.saveRecipe();
      owner.addSeparatorAction.setEnabled(true);
      owner.toggleAction.setEnabled(false);
    } else {
      owner.ingredientPanel.finishEditing();
      owner.addSeparatorAction.setEnabled(true);
      owner.toggleAction.setEnabled(true);
    }
  }
}
