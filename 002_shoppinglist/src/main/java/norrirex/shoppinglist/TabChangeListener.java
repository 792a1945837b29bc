package norrirex.shoppinglist;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
  final RecipeEditorPanel owner;

  TabChangeListener(RecipeEditorPanel owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    if (owner.isIngredientTabSelected()) {
      owner.recipePanel.saveRecipe();
      owner.addSeparatorAction.setEnabled(true);
      owner.toggleAction.setEnabled(false);
    } else {
      owner.ingredientPanel.finishEditing();
      owner.addSeparatorAction.setEnabled(true);
    }
  }
}
