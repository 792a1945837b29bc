/*
 * Exposes the category children of a ListContext as a two-column Swing table: the name, and a
 * checkbox that shows the inverse of the category's extra flag. Rows are read from the root on
 * every call, so setValueAt changes the ItemCategory objects themselves and then notifies
 * listeners. setRoot swaps the source and makes the table rebuild.
 */
package norrirex.shoppinglist;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the aisles table.
 * Its rows are the child nodes of the root node.
 */

public class AisleTableModel
    extends AbstractTableModel
{
    /**
     * Header texts are looked up once, when the class loads, and are indexed by column number.
     */
    public static final String[] COLUMN_NAMES =
        { Messages.getMessage ("aisleColumnName"),
            Messages.getMessage ("isMainTemplateColumnTitle")
        };

    protected ListContext root = null;
    /**
     * Applies to every cell alike. setEditable fires no event, so a change only shows on the next
     * edit attempt.
     */
    boolean editable = false;

    public AisleTableModel (ListContext root,
                            boolean editable)
    {
        this.root = root;
        this.editable = editable;
    }

    public void setRoot (ListContext root)
    {
        this.root = root;
        // A structure change makes a JTable rebuild its columns and rows from this model.
        fireTableStructureChanged();
    }

    /**
     * Returns the root node of that tree model.
     *
     * @return The root node of that tree model. Returns <code>null</code>
     *         if there is no root node.
     */
    public ListContext getRoot()
    {
        return root;
    }

    public void setEditable (boolean editable)
    {
        this.editable = editable;
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName (int column)
    {
        return COLUMN_NAMES[column];
    }

    public int getRowCount()
    {
        if (root == null)
            return 0;
        // Item lists among the children are not rows: 7 children with 2 item lists give 5 rows.
        // The casts below assume those 5 rows are the first children and that all of them are
        // ItemCategory.
        return (root.getChildCount() - root.countItemLists());
    }

    public ItemCategory getNodeAt (int row)
    {
        // -1 is what JTable.getSelectedRow returns when nothing is selected, so callers can pass
        // it straight in and get null.
        if (row == -1)
            return null;
        return ((ItemCategory) root.getChildAt (row));
    }

    public Object getValueAt (int row,
                              int column)
    {
        if (root == null)
            return null;
        ItemCategory
        child = ((ItemCategory) root.getChildAt (row));
        switch (column)
        {
            case 0:
                return child.getName();
            case 1:
                // The box is checked when the category is not extra.
                return new Boolean (!child.isExtra());
            default:
                return null;
        }
    }

    public boolean isCellEditable (int row,
                                   int column)
    {
        return editable;
    }

    public void setValueAt (Object value,
                            int row,
                            int column)
    {
        if (root == null)
            return;
        ItemCategory
        child = ((ItemCategory) root.getChildAt (row));
        switch (column)
        {
            case 0:
                child.setName ((String) value);
                break;
            case 1:
                // The value is inverted back on write: a checked box (true) calls setExtra(false).
                child.setExtra (!(((Boolean) value).booleanValue()));
                break;
            default:
                break;
        }
        fireTableCellUpdated (row, column);
    }

    public Class getColumnClass (int column)
    {
        // Returning Boolean makes JTable draw this column as a checkbox; column 0 falls back to
        // the superclass's Object.
        if (column == 1)
            return Boolean.class;
        return super.getColumnClass (column);
    }
}
