/*
 * Clears the owner's right table selection on every model change, whatever rows or columns the
 * event covers.
 */
package norrirex.shoppinglist;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableSelectionClearer implements TableModelListener
{
    final TablePairPane owner;
    TableSelectionClearer(TablePairPane owner)
    {
        this.owner = owner;
    }

    @Override
    public void tableChanged(TableModelEvent e)
    {
        owner.rightTable.clearSelection();
    }
}
