package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * The listener for resize events for an ItemTreePanel, that resizes the underlying tree.
 *
 */
class TreeResizeListener2 extends ComponentAdapter {

   final ItemTreePanel tree;

   TreeResizeListener2(ItemTreePanel tree) {
      super();
      this.tree = tree;
   }

   /**
    * Every resize of the panel resizes the tree; the event details are not used.
    */
   @Override
   public void componentResized(ComponentEvent e) {
      tree.resizeTree();
   }
}
