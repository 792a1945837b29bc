/*
 * Action bound to the Down arrow key in a ReorderableTable; it moves the selected rows one place
 * down by calling moveDown.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveDownAction4 extends AbstractAction
{

    final ReorderableTable table;

    MoveDownAction4(ReorderableTable table)
    {
        super();
        this.table = table;
    }

    public void actionPerformed(ActionEvent evt)
    {
        table.moveDown();
    }

}
