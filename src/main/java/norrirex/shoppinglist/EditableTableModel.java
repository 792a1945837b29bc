/*
 * Table model that can also append a row built from a single value.
 */
package norrirex.shoppinglist;

import javax.swing.table.TableModel;

public interface EditableTableModel extends TableModel
{
    public void addRow(Object value);
}
