/*
 * Presents a category node as a one-column table in which each cell is a ShoppingItem. In flat
 * mode the rows span all descendants and are mapped through rowToIndex and indexToRow; otherwise
 * the rows are the node's direct items. skipHidden subtracts hidden entries from the row count.
 * setData and setMode both fire a full data change.
 */
package norrirex.shoppinglist;

public
class ItemListTableModel
extends StampTableModel
implements ViewElement
{
	CategoryNode tree = null;

	boolean flatMode;
	boolean skipHidden;
	
	public
	ItemListTableModel(boolean flatMode, boolean skipHidden)
	{
		this.flatMode = flatMode;
		this.skipHidden = skipHidden;
	}
	
	public Class
	getColumnClass(int column)
	{
		return ShoppingItem.class;
	}
	
	public boolean
	isCellEditable(int row, int column)
	{
		return true;
	}
	
	public void
	setValueAt(Object value, int row, int column)
	{
		// The value is not stored here. A TableItem refreshes the tree and redraws every row,
		// while any other value repaints only the edited cell.
		if (value instanceof TableItem)
		{
			tree.refresh();
			fireTableDataChanged();
		}
		else

			fireTableCellUpdated(row, column);
	}
	
	public int
	getColumnCount()
	{
		return 1;
	}
	
	public int
	getRowCount()
	{
		if (tree == null)
			return 0;
		
		if (flatMode)
		{
			// For example, in flat mode with 12 descendants, 2 of them hidden, and skipHidden set,
			// the table shows 10 rows.
			int skipped = skipHidden ? tree.getHiddenDescendantCount() : 0;
			return tree.getDescendantCount() - skipped;
		}
		int skipped = skipHidden ? tree.getHiddenChildCount() : 0;
		return tree.getItemCount() - skipped;
	}
	
	public Object
	getValueAt(int row, int column)
	{
		if (flatMode)
			return tree.getItem(tree.rowToIndex(row));
		return tree.getItem(row);
	}
	
	@Override
	public void
	setMode(boolean flat)
	{
		flatMode = flat;
		fireTableDataChanged();
	}
	
	@Override
	public void
	setData(Object list)
	{
		tree = (CategoryNode)list;
		fireTableDataChanged();
	}
	
	@Override
	public int
	indexOf(Object item)
	{
		if (item instanceof ShoppingItem)
		{
			int index = tree.getIndex((ShoppingItem)item);

			// This reverses the row mapping in getValueAt, and any object that is not a
			// ShoppingItem gives -1.
			return flatMode ? tree.indexToRow(index) : index;
		}
		return -1;
	}
}
