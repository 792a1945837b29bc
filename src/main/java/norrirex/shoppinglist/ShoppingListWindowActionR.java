/*
 * Action listener that ignores its event and asks the chapter editor panel to add a chapter.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShoppingListWindowActionR implements ActionListener
{
  final ChapterEditorPanel panel;

  ShoppingListWindowActionR(ChapterEditorPanel window)
  {
    panel = window;
  }
  
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    panel.addChapter();
  }
}
