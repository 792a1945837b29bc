/*
 * On any change to the left model, ends editing in the right table and clears both tables'
 * selections, since the old row indexes may no longer match.
 */
package norrirex.shoppinglist;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class LeftModelListener implements TableModelListener {
  final TablePairPane owner;

  LeftModelListener(TablePairPane o) {
    owner = o;
  }

  public void tableChanged(TableModelEvent e) {
    owner.stopRightEditing();
    owner.rightTable.clearSelection();
    owner.leftTable.clearSelection();
  }
}
