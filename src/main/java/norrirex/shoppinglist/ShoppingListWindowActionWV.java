/*
 * Action listener that ignores its event and asks the chapter editor panel to edit a recipe title.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShoppingListWindowActionWV implements ActionListener
{
  final ChapterEditorPanel panel;

  ShoppingListWindowActionWV(ChapterEditorPanel window)
  {
    panel = window;
  }
  
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    panel.editRecipeTitle();
  }
}
