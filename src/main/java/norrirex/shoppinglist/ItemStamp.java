/*
 * Holds two reusable rows, an ItemRowPanel3 for ItemHeader items and an IngredientRow for all
 * others, and sends each call to the one matching the current item. setItem loads an item into its
 * row, isEditable writes that row's edits back into the item and returns true, and getItem hands
 * out a clone. setAmount sets the width on both rows.
 */
package norrirex.shoppinglist;

import java.awt.Component;

public class ItemStamp extends ItemView implements BooleanListener
{

   IngredientRow textRow;
   ItemRowPanel3 sectionRow;
   ShoppingListItem item;

   /**
    * Constructor creates the row panels
    */
   public ItemStamp(boolean canHaveFocus, int canvasWidth)
   {
      textRow = new IngredientRow(false, "", "", canvasWidth, canHaveFocus);
      sectionRow = new ItemRowPanel3(false, "", "", canvasWidth, canHaveFocus);
   }

   /**
    * Returns the ingredient row's navigator even while the header row is shown.
    */
   public ArrowKeyNavigator getModel()
   {
      return textRow.getGridBag();
   }

   public Component getView()
   {
      if(item instanceof ItemHeader)
         return sectionRow;
      else
         return textRow;
   }

   public void setItem(Object obj, boolean canHaveFocus)
   {
      // Errors are printed and swallowed; a failed cast leaves item holding the previous value.
      try
      {
         item = (ShoppingListItem) obj;
         if(item instanceof ItemHeader)
         {
            sectionRow.onNodeAdded(item);
            sectionRow.setEditable(canHaveFocus);
         }
         else
         {
            textRow.onNodeAdded(item);
            textRow.setEditable(canHaveFocus);
         }
      }
      catch(Exception ex)
      {
         System.out.println("ItemTableViewStamp, exception caught!");
         ex.printStackTrace();
      }
   }

   public Object getItem()
   {
      return item.clone();
   }

   public boolean isEditable()
   {
      if(item instanceof ItemHeader)
         sectionRow.onNodeRemoved(item);
      else
         textRow.onNodeRemoved(item);
      return true;
   }

   public void setAmount(int value)
   {
      textRow.setWidth(value);
      sectionRow.setWidth(value);
   }

   public void onStateChanged(boolean state)
   {
   }

   public void setIndex(int val)
   {
      if(item instanceof ItemHeader)
         sectionRow.setFocusIndex(val);
      else
         textRow.setSpacing(val);
   }
}
