package norrirex.shoppinglist;

import javax.swing.table.AbstractTableModel;

public abstract class RowModel extends AbstractTableModel implements EditableTableModel
{
  public abstract int rowOf(Object identifier);

  // Shows the rows of the given source (what is selected in the other table).
  public abstract void setSource(Object source);
}
