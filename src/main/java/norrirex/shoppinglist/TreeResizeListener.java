/*
 * Passes each resize of the tree pane to its onResize, which builds the tree or refits it to the
 * new width.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TreeResizeListener extends ComponentAdapter {
  
  final TreeScrollPane owner;

  TreeResizeListener(TreeScrollPane pane) {
    owner = pane;
  }

  @Override
  public void componentResized(ComponentEvent e) {
    owner.onResize();
  }
  
}
