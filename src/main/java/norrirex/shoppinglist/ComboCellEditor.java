/*
 * Table cell editor that lends one auto-complete combo box to every edited cell. Each edit begins
 * with the combo's typed text cleared, and the combo's selected item is returned as the cell's new
 * value. Any action event from the combo stops editing at once, so a selection commits
 * immediately.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class ComboCellEditor extends AbstractCellEditor implements ActionListener, TableCellEditor 
{
  AutoCompleteComboBox combo;

  public ComboCellEditor (ListContext store) {
    combo = new AutoCompleteComboBox (store, "", 200, true);
    combo.addActionListener (this);
  }
  public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int row, int column) {
    // Discard previous editing 
    combo.setTypedText ("");
    return combo;
  }

  public Object getCellEditorValue() {
    return combo.getSelectedItem();
  }

  // Listener for change event
  public void actionPerformed (ActionEvent e) {
    stopCellEditing();
  }
}
