package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RecipeSelectionListener implements ListSelectionListener {
  final ChapterEditorPanel owner;

  RecipeSelectionListener(ChapterEditorPanel instance) {
    this.owner = instance;
  }

  @Override
  public void valueChanged(ListSelectionEvent evt) {
    owner.notifyRecipeSelectionChanged();
  }
}
