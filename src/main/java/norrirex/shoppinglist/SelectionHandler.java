/*
 * Relays item list selection changes to the ItemListPanel: an empty selection clears the detail
 * view, otherwise the list's selected item becomes the panel's selection and onItemSelected runs.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler implements ListSelectionListener
{
  final ItemListPanel view;

  SelectionHandler(ItemListPanel view)
  {
    this.view = view;
  }

  @Override
  public void valueChanged(ListSelectionEvent e)
  {
          if (view.itemList.isSelectionEmpty())
          {
            view.clearSelection();
          }
          else
          {
            view.selectedItem = (ListItem) view.itemList.getSelectedItem();
            // Scrolls only for a single selection, so multi-selections keep their scroll position.
            if (view.itemList.getSelectedIndices().length == 1)
            {
              view.itemList.ensureIndexIsVisible(view.itemList.getSelectedIndex());
            }
            view.onItemSelected();
          }
  }
}
