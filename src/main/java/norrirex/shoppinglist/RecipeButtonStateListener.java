/*
 * Keeps the remove-recipe button enabled only while at least one recipe row is selected,
 * re-checking on every selection event.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RecipeButtonStateListener implements ListSelectionListener {
  final ChapterEditorPanel owner;

  RecipeButtonStateListener(ChapterEditorPanel instance) {
    this.owner = instance;
  }

  @Override
  public void valueChanged(ListSelectionEvent evt) {
    // enable or disable the button
    owner.removeRecipeButton.setEnabled(owner.hasRecipeSelection());
  }
}
