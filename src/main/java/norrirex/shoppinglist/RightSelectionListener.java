/*
 * Calls save on each registered right listener whenever the right table's selection changes,
 * including events that are still adjusting.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RightSelectionListener implements ListSelectionListener {
  final TablePairPane owner;

  RightSelectionListener(TablePairPane o) {
    owner = o;
  }

  public void valueChanged(ListSelectionEvent e) {
    owner.notifyRightListeners();
  }
}
