/*
 * Mouse listener on the chapter editor's recipe table that opens a recipe window when a row is
 * double-clicked.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ItemRowDoubleClickListener extends MouseAdapter
{
  final ChapterEditorPanel panel;

  ItemRowDoubleClickListener(ChapterEditorPanel window)
  {
    panel = window;
  }
  
  @Override
  public void mouseClicked(MouseEvent evt)
  {
    // A click count of 2 or more counts as a double click.
    if (evt.getClickCount() >= 2)
    {
      int ndx = panel.recipeTable.rowAtPoint(evt.getPoint());
      // rowAtPoint gives -1 when the click is below the last row.
      if (ndx != -1)
      {
        Recipe nd = (Recipe) ((SingleColumnTableModel) panel.recipeTable.getModel()).getElement(ndx, 0);
        // Rows holding a BoldHtmlDocument open no window.
        if (! (nd instanceof BoldHtmlDocument))
          DocumentExporter.showRecipeWindow(nd);
      }
    }
  }
}
