/*
 * Opens a NutritionDialog for the item of the row it was built with. Each constructor sets one row
 * and leaves the other null, and the ItemRowPanel2 row is checked first.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenItemDialogListener implements ActionListener
{

   final IngredientRow row;
   final ItemRowPanel2 textRow;

   OpenItemDialogListener(IngredientRow row)
   {
      this.row = row;
      this.textRow = null;
   }

   OpenItemDialogListener(ItemRowPanel2 textRow)
   {
      this.row = null;
      this.textRow = textRow;
   }

   public void actionPerformed(ActionEvent ev)
   {
      if (textRow != null)
      {
         new NutritionDialog(textRow.item, true, true);
         return;
      }
      new NutritionDialog(row.item, true, true);
   }
}
