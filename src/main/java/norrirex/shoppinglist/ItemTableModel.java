/*
 * Single-column table model over one ItemCategory in which every cell is an item and every cell is
 * editable. When filterChecked is set, rows map to the category's shown items through
 * shownItemIndex and shownIndexOf. onStateChanged switches that mode and reloads the table. With
 * useOffset, special items are left out of the row count.
 */
package norrirex.shoppinglist;

public class ItemTableModel extends RowModel implements BooleanListener
{

   ItemCategory itemList = null;
   boolean filterChecked;
   boolean useOffset;

   public ItemTableModel(boolean filterChecked, boolean useOffset)
   {
      this.filterChecked = filterChecked;
      this.useOffset = useOffset;
   }

   public Class getColumnClass(int col)
   {
      return ShoppingListItem.class;
   }

   // Set the single editable field:

   public boolean isCellEditable(int row, int col)
   {
      return true;
   }

   // Allow for changes made to the single cell:

   public void setValueAt(Object value, int row, int col)
   {
      // A header value refreshes the category and reloads the whole table; any other value redraws
      // only its own cell.
      if(value instanceof ItemHeader)
      {
         itemList.refresh();
         fireTableDataChanged();
      }
      else
         fireTableCellUpdated(row, col);
   }

   public int getColumnCount()
   {
      return 1;
   }

   /**
    * Example: filter and offset on, 10 shown items of which 2 special gives 8 rows. A null
    * category gives 0.
    */
   public int getRowCount()
   {
      if(itemList == null)
         return 0;
      else if(filterChecked)
      {
         int specialItemCount = (useOffset) ? itemList.countShownSpecialItems() : 0;
         return itemList.countShownItems() - specialItemCount;
      }
      else
      {
         int specialItemCount = (useOffset) ? itemList.countSpecialItems() : 0;
         return itemList.getItemCount() - specialItemCount;
      }
   }

   /**
    * Needs a category set; unlike getRowCount there is no null check.
    */
   public Object getValueAt(int row, int col)
   {
      if(filterChecked)
         return itemList.getItem(itemList.shownItemIndex(row));
      else
         return itemList.getItem(row);
   }

   public void onStateChanged(boolean state)
   {
      filterChecked = state;
      fireTableDataChanged();
   }

   public void setItemList(Object source)
   {
      itemList = (ItemCategory) source;
      fireTableDataChanged();
   }

   public void setSource(Object source)
   {
      setItemList(source);
   }

   // Appends an item to the category shown.

   public void addRow(Object value)
   {
      // Inserts at index getItemCount, so the item goes last, then reloads every row.
      itemList.insert((ShoppingListItem) value, itemList.getItemCount());
      fireTableDataChanged();
   }

   public int rowOf(Object obj)
   {
      if(obj instanceof ShoppingListItem)
      {
         ShoppingListItem item = (ShoppingListItem) obj;
         int result = itemList.getIndex(item);
         if(filterChecked)
            result = itemList.shownIndexOf(result);
         return result;
      }
      else
         return -1;
   }
}
