/*
 * Action bound to the Up arrow key in a ReorderableTable; it moves the selected rows one place up
 * by calling moveUp.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveUpAction4 extends AbstractAction
{

  final ReorderableTable table;

  MoveUpAction4(ReorderableTable table)
  {
    super();
    this.table = table;
  }

  public void actionPerformed(ActionEvent evt)
  {
    table.moveUp();
  }

}
