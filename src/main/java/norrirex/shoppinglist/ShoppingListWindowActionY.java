/*
 * Action listener that ignores its event and asks the chapter editor panel to cut the selected
 * recipe items.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShoppingListWindowActionY implements ActionListener
{
  final ChapterEditorPanel panel;

  ShoppingListWindowActionY(ChapterEditorPanel window)
  {
    panel = window;
  }
  
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    panel.cutSelectedRecipeItems();
  }
}
