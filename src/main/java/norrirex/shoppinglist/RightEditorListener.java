/*
 * Reselects the right table's row holding the editor's value after editing stops or is cancelled,
 * finding it through the right model.
 */
package norrirex.shoppinglist;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class RightEditorListener implements CellEditorListener {
  final TablePairPane owner;

  RightEditorListener(TablePairPane o) {
    owner = o;
  }

  public void editingCanceled(ChangeEvent e) {
    RecipeCellEditor v = (RecipeCellEditor) e.getSource();
    int i = owner.rightModel.rowOf(v.getCellEditorValue());
    owner.rightTable.setRowSelectionInterval(i,i);
  }

  public void editingStopped(ChangeEvent e) {
    RecipeCellEditor v = (RecipeCellEditor) e.getSource();
    int i = owner.rightModel.rowOf(v.getCellEditorValue());
    // rowOf returns -1 when the value is gone from the model, and the selection is then left
    // alone.
    if (i!=-1) owner.rightTable.setRowSelectionInterval(i,i);
  }
}
