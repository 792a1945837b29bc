/*
 * Action listener that ignores its event and asks the chapter editor panel to delete the selected
 * recipe items.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShoppingListWindowActionWX implements ActionListener
{
  final ChapterEditorPanel panel;

  ShoppingListWindowActionWX(ChapterEditorPanel window)
  {
    panel = window;
  }
  
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    panel.deleteSelectedRecipeItems();
  }
}
