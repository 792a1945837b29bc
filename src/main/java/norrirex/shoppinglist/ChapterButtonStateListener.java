/*
 * Keeps the add-recipe button enabled only while a chapter row is selected, re-checking the state
 * on every chapter selection event.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ChapterButtonStateListener implements ListSelectionListener {
  final ChapterEditorPanel owner;

  ChapterButtonStateListener(ChapterEditorPanel instance) {
    this.owner = instance;
  }

  @Override
  public void valueChanged(ListSelectionEvent evt) {
    // enable or disable the button
    owner.addRecipeButton.setEnabled(owner.hasChapterSelection());
  }
}
