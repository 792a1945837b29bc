/*
 * Adapts the direct children of one category node into a six-column table: label, shopping unit,
 * cost quantity, cost unit, cost and a main flag. Each row is a tree child cast to ShoppingItem,
 * and edits are written straight into that item before a cell update fires. setList replaces the
 * list and drops the tree, so no rows appear until setTree is called again. Both setters fire a
 * structure change so the table rebuilds its columns and rows.
 */
package norrirex.shoppinglist;

import javax.swing.table.AbstractTableModel;

public
class ItemTableModel extends AbstractTableModel
{
	/**
	 * getColumnCount returns a fixed 6 and getColumnName indexes this array directly, so the two
	 * must stay the same length.
	 */
	public static final String columnTitles[] =
	{
		Messages.getString("itemTemplateColumnTitle"),
		Messages.getString("SLUnitTemplateColumnTitle"),
		Messages.getString("costQuantityTemplateColumnTitle"),
		Messages.getString("costUnitTemplateColumnTitle"),
		Messages.getString("costTemplateColumnTitle"),
		Messages.getString("isMainTemplateColumnTitle")
	};

	protected ShoppingTreeRoot list = null;
	protected CategoryNode tree = null;
	
	boolean editable = false;

	public
	ItemTableModel(ShoppingTreeRoot list, CategoryNode tree, boolean editable)
	{
		this.list = list;
		this.editable = editable;
		this.tree = tree;
	}

	public void
	setList(ShoppingTreeRoot list)
	{
		this.list = list;
		// Clearing the tree makes getRowCount return 0 until a new tree is set for this list.
		tree = null;
		fireTableStructureChanged();
	}

	public void
	setTree(CategoryNode tree)
	{
		this.tree = tree;
		fireTableStructureChanged();
	}

	public void
	setEditable(boolean editable)
	{
		this.editable = editable;
	}

	@Override
	public int
	getColumnCount()
	{
		return 6;
	}

	@Override
	public String
	getColumnName(int column)
	{
		return columnTitles[column];
	}

	@Override
	public int
	getRowCount()
	{
		if (list == null)
			return 0;
		if (tree == null)
			return 0;
		// Hidden children are subtracted from the row count, so a node with 10 children of which 3
		// are hidden gives 7 rows.
		return tree.getChildCount() - tree.getHiddenChildCount();
	}

	public ShoppingItem
	getItemAt(int row)
	{
		if (tree == null)
			return null;
		// A row of -1, as a table reports when nothing is selected, yields null instead of a child
		// lookup.
		if (row == -1)
			return null;
		return (ShoppingItem)tree.getChildAt(row);
	}

	@Override
	public Object
	getValueAt(int row, int column)
	{
		if (tree == null)
			return null;

		ShoppingItem item = (ShoppingItem) tree.getChildAt(row);

		switch (column)
		{
		case 0:
			return item.getLabel();
		case 1:
			return item.getShoppingUnit();
		case 2:
			return item.getCostQuantity();
		case 3:
			return item.getCostUnit();
		case 4:
			return item.getCost();
		case 5:
			// The main column shows the inverse of the secondary flag, and setValueAt inverts it
			// back, so checked means not secondary.
			return new Boolean(!item.isSecondary());
		}
		return null;
	}

	@Override
	public boolean
	isCellEditable(int row, int column)
	{
		if (editable)
		{
			// The label column is locked for items numbered below 100000.
			if (column == 0 && (((ShoppingItem)tree.getChildAt(row)).getNumber() < 100000))
			{
				
				return false;
			}
		}

		// Apart from the locked label case above, every cell follows the editable flag, and no
		// cell can be edited when it is false.
		return editable;
	}

	@Override
	public void
	setValueAt(Object value, int row, int column)
	{
		if (tree == null)
			return;

		ShoppingItem item = (ShoppingItem) tree.getChildAt(row);

		switch (column)
		{
		case 0:
			item.setLabel((String)value);
			break;
		case 1:
			item.setShoppingUnit((String)value);
			break;
		case 2:
			item.setCostQuantity((String)value);
			break;
		case 3:
			item.setCostUnit((String)value);
			break;
		case 4:
			item.setCost((String)value);
			break;
		case 5:
			// The checkbox value is negated back into the secondary flag, mirroring getValueAt.
			item.setSecondary( !((Boolean)value).booleanValue());
			break;
		}

		this.fireTableCellUpdated(row, column);
	}

	public Class
	getColumnClass(int column)
	{
		// Column 5 reports Boolean so a JTable renders and edits it as a check box; the other
		// columns keep the superclass default class.
		if (column == 5)
			return Boolean.class;
		return super.getColumnClass(column);
	}
}
