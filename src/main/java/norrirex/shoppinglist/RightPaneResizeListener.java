/*
 * When the right scroll pane is resized, hands the visible viewport width to both right editors
 * and to the column header, which must implement IndexHandler for the cast to succeed.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class RightPaneResizeListener extends ComponentAdapter {
  final TablePairPane owner;

  RightPaneResizeListener(TablePairPane o) {
    owner = o;
  }

  public void componentResized(ComponentEvent e) {
    int w = owner.rightScroll.getViewport().getExtentSize().width;
    owner.rightSingleEditor.setIndex(w);
    owner.rightMultiEditor.setIndex(w);
    ((IndexHandler) owner.header).handle(w);
  }
}
