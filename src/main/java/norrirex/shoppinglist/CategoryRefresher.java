/*
 * Rebuilds the panel's category combo box from the store's current categories on each refresh,
 * then reselects the item chosen before.
 */
package norrirex.shoppinglist;

import javax.swing.DefaultComboBoxModel;

class CategoryRefresher implements Refreshable3
{
  final ItemListPanel view;

  CategoryRefresher(ItemListPanel view)
  {
    this.view = view;
  }

  @Override
  public void refresh()
  {
    Object currentTag = view.categoryBox.getSelectedItem();
    view.categoryBox.setModel(new DefaultComboBoxModel(view.itemStore.getCategories()));
    view.categoryBox.setSelectedItem(currentTag);
  }
}
