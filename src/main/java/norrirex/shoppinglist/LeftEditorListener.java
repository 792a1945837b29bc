/*
 * Keeps the left table's row selected after its cell editor stops or cancels editing, finding the
 * row by looking up the editor's value in the left model.
 */
package norrirex.shoppinglist;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class LeftEditorListener implements CellEditorListener {
  final TablePairPane owner;

  LeftEditorListener(TablePairPane o) {
    owner = o;
  }

  public void editingCanceled(ChangeEvent e) {
    RecipeCellEditor v = (RecipeCellEditor) e.getSource();
    // rowOf maps the edited value back to its row, and the one-row interval selects just that row.
    int i = owner.leftModel.rowOf(v.getCellEditorValue());
    owner.leftTable.setRowSelectionInterval(i,i);
  }

  public void editingStopped(ChangeEvent e) {
    RecipeCellEditor v = (RecipeCellEditor) e.getSource();
    int i = owner.leftModel.rowOf(v.getCellEditorValue());
    owner.leftTable.setRowSelectionInterval(i,i);
  }
}
