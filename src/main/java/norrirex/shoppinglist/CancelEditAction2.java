package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class which stops editing in an ItemTreePanel when an action is fired.
 *
 */
class CancelEditAction2 implements ActionListener {

   final ItemTreePanel tree;

   CancelEditAction2(ItemTreePanel tree) {
      this.tree = tree;
   }

   /**
    * Any fired action ends editing in the tree panel; the event itself is ignored.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      tree.stopEditing();
   }
}
