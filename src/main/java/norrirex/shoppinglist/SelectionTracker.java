/*
 * Mouse listener that copies the table's selection into savedSelection when the mouse is pressed
 * and sets it back to null on release, so the rows chosen for a drag can be read while the button
 * is down.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SelectionTracker extends MouseAdapter
{

    final ReorderableTable table;

    public SelectionTracker(ReorderableTable table)
    {
        super();
        this.table = table;
    }

    public void mousePressed(MouseEvent e)
    {
        table.savedSelection = table.getSelectedRows();
    };

    public void mouseReleased(MouseEvent e)
    {
        table.savedSelection = null;
    };

}
