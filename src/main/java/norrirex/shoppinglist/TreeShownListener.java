/*
 * Calls the pane's refreshAll every time the pane is shown, which builds the tree the first time
 * and rebuilds it after that.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TreeShownListener extends ComponentAdapter {
  
  final TreeScrollPane owner;

  TreeShownListener(TreeScrollPane pane) {
    owner = pane;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    owner.refreshAll();
  }
  
}
