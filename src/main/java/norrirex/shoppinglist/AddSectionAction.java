/*
 * Forwards each click of the add-recipe button to the panel, which inserts a section with the
 * default title.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddSectionAction implements ActionListener {
  final ChapterEditorPanel owner;

  AddSectionAction(ChapterEditorPanel instance) {
    this.owner = instance;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    owner.addDefaultRecipe();
  }
}
