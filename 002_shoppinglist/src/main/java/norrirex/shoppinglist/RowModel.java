package norrirex.shoppinglist;

import javax.swing.table.AbstractTableModel;

public abstract class RowModel extends AbstractTableModel implements EditableTableModel
{
  public abstract int rowOf(Object identifier);
}
