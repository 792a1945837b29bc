package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenItemDialogListener implements ActionListener
{

   final IngredientRow row;

   OpenItemDialogListener(IngredientRow row)
   {
      this.row = row;
   }

   public void actionPerformed(ActionEvent ev)
   {
      new NutritionDialog(row.item, true, true);
   }
}
