/*
 * Scroll pane that hosts the item list and forwards refresh, load and data source calls to its
 * owning ItemListPanel. refresh always reports success, and setEnabledState ignores its argument.
 */
package norrirex.shoppinglist;

import javax.swing.JScrollPane;

public class ItemScrollPane extends JScrollPane
{
  private ItemListPanel view;

  public ItemScrollPane(ItemListPanel view)
  {
    this.view = view;
  }

  protected void refreshDetail()
  {
    view.refresh();
  }

  public boolean refresh()
  {
    refreshDetail();
    return true;
  }

  /** The inventory keeps nothing unsaved: the window may always close. */
  public boolean canClose()
  {
    return true;
  }

  public String getTitle()
  {
    return ShoppingList.appName + " - " + Messages.getMessage("inventoryTabTitle");
  }

  protected void setEnabledState(boolean value)
  {
  }

  public void loadItems()
  {
    view.initializeView();
  }

  public void setDataSource(ListContext dataSource)
  {
    view.setDataSource(dataSource);
  }
}
