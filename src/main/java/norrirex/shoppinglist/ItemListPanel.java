/*
 * Swing panel that shows a filtered list of items in a split pane and feeds the selected item to a
 * detail controller. initializeView builds the store, list, scroll pane and category box once,
 * then saves the detail unless the empty state is shown. Selection changes reach onItemSelected,
 * which toggles editing on the item, hands it to the detail controller and refreshes the view. The
 * fields selectedItem and emptyShown are shared by clearSelection, onItemSelected and
 * initializeView, so the order of those calls decides whether the detail is saved.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public class ItemListPanel extends JPanel implements SearchCallback
{
  private JToolBar toolBar;
  JComboBox categoryBox;
  private JButton addButton;
  private JButton removeButton;
  private JSplitPane splitPane;
  FilteredItemList itemList;
  private ListContext dataSource;
  private DetailController detailController;
  private ItemScrollPane itemScrollPane;
  ItemStore itemStore;
  protected ListItem selectedItem;
  private boolean emptyShown;
  private boolean built;

  @Override
  public Dimension getPreferredSize()
  {
    // The three size methods report the viewport's visible extent, so none may be called before
    // initializeView has created itemScrollPane.
    return itemScrollPane.getViewport().getExtentSize();
  }

  @Override
  public Dimension getMinimumSize()
  {
    return itemScrollPane.getViewport().getExtentSize();
  }

  @Override
  public Dimension getMaximumSize()
  {
    return itemScrollPane.getViewport().getExtentSize();
  }

  public void refresh()
  {
    detailController.load();
  }

  protected void updateButtons()
  {
    // The remove button and the scroll pane are enabled only while an item is selected.
    setControlsEnabled(selectedItem == null ? false : true);
  }

  protected void setControlsEnabled(boolean value)
  {
    removeButton.setEnabled(value);
    itemScrollPane.setEnabledState(value);
  }

  public void setDataSource(ListContext dataSource)
  {
    this.dataSource = dataSource;
    // Before initializeView there is no store yet, so only the reference is kept and the store is
    // later created from it.
    if (itemStore != null)
    {
      itemStore.setOwner(dataSource);
      if (itemList.isSelectionEmpty())
      {
        clearSelection();
      }
      else
      {
        // An existing selection is kept and its detail is shown again under the new source.
        selectedItem = (ListItem) itemList.getSelectedItem();
        onItemSelected();
      }
    }
  }

  @Override
  public void onSelected()
  {
    // An empty index array deselects every row before the detail is reset.
    itemList.setSelectedIndices(new int[0]);
    clearSelection();
    addButton.setVisible(true);
    toolBar.revalidate();
    toolBar.repaint();
  }

  @Override
  public void onCleared()
  {
    addButton.setVisible(false);
    toolBar.revalidate();
    toolBar.repaint();
  }

  public void showSelected()
  {
    // Each call flips the editing state, so selectedItem must not be null here: a non-editing item
    // starts editing, an editing one has its edits cancelled.
    if (!selectedItem.isEditing())
    {
      selectedItem.setEditing(true);
    }
    else
    {
      selectedItem.cancelEditing();
    }
    detailController.process(selectedItem);
  }

  public void initializeView()
  {
    // Once built is true, later calls skip construction and only save the detail and update the
    // buttons.
    if (!built)
    {
      itemStore = (ItemStore) ItemStore.create(dataSource);
      itemList = new FilteredItemList(dataSource, itemStore, false, false);
      itemList.addListSelectionListener(new SelectionHandler(this));
      itemStore.addLifecycle(this);
      itemScrollPane = new ItemScrollPane(this);
      itemScrollPane.setViewportView(itemList);
      splitPane.setDividerLocation(200);
      splitPane.setLeftComponent(itemScrollPane);
      built = true;
      // load and refresh categories
      Vector categories = itemStore.getCategories();
      // A null category list leaves the combo box's current model in place.
      if (categories != null)
      {
        categoryBox.setModel(new DefaultComboBoxModel(categories));
      }
      itemStore.addRefresher(new CategoryRefresher(this));
    }
    // No save happens after clearSelection has set emptyShown, because no item is shown then.
    if (!emptyShown)
    {
      detailController.save();
    }
    updateButtons();
  }

  protected void clearSelection()
  {
    detailController.reset();
    selectedItem = null;
    emptyShown = true;
    updateButtons();
  }

  public void onItemSelected()
  {
    try
    {
      // never thrown; keeps the read failure handler below reachable for the compiler
      if (false)
      {
        throw new IOException();
      }
      showSelected();
      if (emptyShown)
      {
        // Cleared before initializeView so that it saves the detail of the item that was just
        // shown.
        emptyShown = false;
      }
      initializeView();
      // update button desabling/enabling
      updateButtons();
    }
    catch (IOException e)
    {
      JOptionPane.showMessageDialog(this, Messages.getMessage("readInventoryItemFailedWarning"));
    }
  }
}
