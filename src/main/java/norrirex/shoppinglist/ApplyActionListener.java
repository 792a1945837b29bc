/*
 * Forwards every action event to the owning NutritionEditPane's recalculate, ignoring the event
 * itself; the pane attaches it to its apply button.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {

   final NutritionEditPane owner;

   ApplyActionListener(NutritionEditPane owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      owner.recalculate();
   }
}
