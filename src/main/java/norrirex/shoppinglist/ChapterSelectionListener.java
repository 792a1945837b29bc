/*
 * Reacts to chapter selection changes by reloading the recipe table for the new chapter, then
 * notifying the panel's listeners.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ChapterSelectionListener implements ListSelectionListener {
  final ChapterEditorPanel owner;

  ChapterSelectionListener(ChapterEditorPanel instance) {
    this.owner = instance;
  }

  @Override
  public void valueChanged(ListSelectionEvent evt) {
    // Runs first so the listeners notified below already see the recipes of the newly selected
    // chapter.
    owner.refreshRecipes();
    owner.notifySelectionChanged();
    owner.notifyRecipeSelectionChanged();
  }
}
