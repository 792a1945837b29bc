/*
 * When the left scroll pane is resized, passes the viewport's visible width to both left cell
 * editors through setIndex, in single and multi modes alike.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LeftPaneResizeListener extends ComponentAdapter {
  final TablePairPane owner;

  LeftPaneResizeListener(TablePairPane o) {
    owner = o;
  }

  public void componentResized(ComponentEvent e) {
    int w = owner.leftScroll.getViewport().getExtentSize().width;
    owner.leftSingleEditor.setIndex(w);
    owner.leftMultiEditor.setIndex(w);
  }
}
