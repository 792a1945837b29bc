package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * The listener for when an ItemTreePanel is shown. It saves the recipe and then
 * refreshes the panel.
 *
 */
class TreeShownListener2 extends ComponentAdapter {

   final ItemTreePanel tree;

   TreeShownListener2(ItemTreePanel tree) {
      super();
      this.tree = tree;
   }

   @Override
   public void componentShown(ComponentEvent e) {
      // The recipe is saved first, so the refresh runs after the save.
      tree.saveRecipe();
      tree.refresh();
   }
}
