/*
 * Enables the edit-recipe button while recipes are selected and either every recipe is editable or
 * the selected row holds a cookbook section.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class EditRecipeButtonStateListener implements ListSelectionListener {
  final ChapterEditorPanel owner;

  EditRecipeButtonStateListener(ChapterEditorPanel instance) {
    this.owner = instance;
  }

  @Override
  public void valueChanged(ListSelectionEvent evt) {
    // enable or disable the button
    if (owner.hasRecipeSelection()) {
      if (owner.allRecipesEditable)
        owner.editRecipeButton.setEnabled(true);
      else {
        // enable only if the recipe is a cookbook section
        Recipe recipe = (Recipe) (((SingleColumnTableModel)
        owner.recipeTable.getModel()).getRows()
            .get(owner.recipeTable.getSelectedRow()));
        // With several rows selected, only the lowest selected index, the one getSelectedRow
        // returns, decides the button state.
        owner.editRecipeButton.setEnabled(recipe instanceof BoldHtmlDocument);
      }
    }
    else
      owner.editRecipeButton.setEnabled(false);
  }
}
