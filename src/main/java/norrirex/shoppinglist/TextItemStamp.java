/*
 * Wraps one ItemRowPanel2 as a reusable view. setItem loads an item into the panel, isEditable
 * saves the panel back into that same item and returns true, and getItem hands out a clone.
 * onStateChanged hides or shows the panel's main checkbox.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;

public class TextItemStamp extends ItemView implements BooleanListener
{

   ItemRowPanel2 textPanel;
   ShoppingListItem item;

   /**
    * Constructor creates the row panel
    */
   public TextItemStamp(boolean hideCheck, boolean hideButtons, int canvasWidth, Color background)
   {
      textPanel = new ItemRowPanel2("", "", false, canvasWidth, hideButtons, false, background,
         hideCheck);
   }

   public ArrowKeyNavigator getModel()
   {
      return textPanel.getFocusOrder();
   }

   public void setAmount(int value)
   {
      textPanel.setWidth(value);
   }

   public void onStateChanged(boolean state)
   {
      textPanel.setMainCheckHidden(state);
   }

   public Component getView()
   {
      return textPanel;
   }

   /**
    * Any value other than a ShoppingListItem throws here, since there is no catch as in ItemStamp.
    */
   public void setItem(Object obj, boolean canHaveFocus)
   {
      item = (ShoppingListItem) obj;
      textPanel.loadItem(item);
      textPanel.setBarOpaque(canHaveFocus);
   }

   public Object getItem()
   {
      return item.clone();
   }

   public boolean isEditable()
   {
      textPanel.saveItem(item);
      return true;
   }

   public void setIndex(int val)
   {
      textPanel.getFocusOrder().focusComponent(val);
   }
}
