package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows in the right table the rows of what is selected in the left table. */
class LeftSelectionListener implements ListSelectionListener {
  final TablePairPane owner;

  LeftSelectionListener(TablePairPane o) {
    owner = o;
  }

  public void valueChanged(ListSelectionEvent e) {
    owner.updateRightSelection();
  }
}
