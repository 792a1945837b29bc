/*
 * Forwards each click of the remove-recipe button to the panel, which deletes the selected recipes
 * from the current chapter.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRecipesAction implements ActionListener {
  final ChapterEditorPanel owner;

  RemoveRecipesAction(ChapterEditorPanel instance) {
    this.owner = instance;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    owner.removeSelectedRecipes();
  }
}
