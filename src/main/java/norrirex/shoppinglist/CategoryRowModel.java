package norrirex.shoppinglist;

/**
 * Model of the left table of the shopping list panel: one row per category
 * of the shopping list. In the short list only the categories that are shown
 * (not extra, or with flagged items) have a row. The flag is ShoppingListPanel's
 * shortList, which is true for the short list (as its search takes it).
 */
public class CategoryRowModel extends RowModel
{

   ListContext list;
   boolean shortList;

   public CategoryRowModel(ListContext list, boolean shortList)
   {
      this.list = list;
      this.shortList = shortList;
   }

   public Class getColumnClass(int col)
   {
      return ItemCategory.class;
   }

   public boolean isCellEditable(int row, int col)
   {
      return true;
   }

   public void setValueAt(Object value, int row, int col)
   {
      fireTableCellUpdated(row, col);
   }

   public int getColumnCount()
   {
      return 1;
   }

   public int getRowCount()
   {
      if(list == null)
         return 0;
      else if(!shortList)
         return list.getCategoryCount();
      else
         return list.countVisibleCategories();
   }

   public Object getValueAt(int row, int col)
   {
      if(!shortList)
         return list.getCategory(row);
      else
         return list.getCategory(list.toRawIndex(row));
   }

   public int rowOf(Object obj)
   {
      if(obj instanceof ItemCategory)
      {
         int result = list.getIndex((ItemCategory) obj);
         if(shortList)
            result = list.toVisibleIndex(result);
         return result;
      }
      else
         return -1;
   }

   // Appends a category to the list.

   public void addRow(Object value)
   {
      list.insert((ItemCategory) value, list.getCategoryCount());
      fireTableDataChanged();
   }

   public void setSource(Object source)
   {
      setShoppingList((ListContext) source);
   }

   public void setShoppingList(ListContext list)
   {
      this.list = list;
      fireTableDataChanged();
   }

   public void setShortList(boolean flag)
   {
      shortList = flag;
      fireTableDataChanged();
   }
}
