/*
 * Recipe selection listener serving one of two owners: a CookbookPanel it calls directly, or a
 * ChapterEditorPanel whose listeners it notifies.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RecipeSelectionListener implements ListSelectionListener {
  final ChapterEditorPanel owner;

  RecipeSelectionListener(ChapterEditorPanel instance) {
    this.owner = instance;
  }

  // the recipe list of the cookbook panel
  CookbookPanel panel = null;

  RecipeSelectionListener(CookbookPanel panel) {
    this.owner = null;
    this.panel = panel;
  }

  @Override
  public void valueChanged(ListSelectionEvent evt) {
    if (panel != null) {
      // For the cookbook panel, events fired while the selection is still adjusting are skipped,
      // so the panel reacts once per finished change.
      if (!evt.getValueIsAdjusting())
        panel.recipeSelectionChanged();
      return;
    }
    owner.notifyRecipeSelectionChanged();
  }
}
