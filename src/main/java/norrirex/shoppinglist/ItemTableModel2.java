/*
 * Shows the items of one selected ItemCategory as a three-column table: display name, preferred
 * unit, and a checkbox holding the inverse of the extra flag. The ListContext root only acts as a
 * gate, because with no root or no selected category the table is empty. setRoot drops the
 * selection and setSelected picks a new category; both make the table rebuild. Edits write
 * straight to the ShoppingListItem and then fire a cell update.
 */
package norrirex.shoppinglist;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the item table panel. It is using cost information.
 */

public class ItemTableModel2
    extends AbstractTableModel
{
    public static final String[] COLUMN_NAMES =
        { Messages.getMessage ("itemTemplateColumnTitle"),
          Messages.getMessage ("SLUnitTemplateColumnTitle"),
            Messages.getMessage ("isMainTemplateColumnTitle")
        };

    protected ListContext root = null;
    /**
     * The category whose children form the rows; null means there are no rows.
     */
    protected ItemCategory selected = null;
    boolean editable = false;

    public ItemTableModel2 (ListContext root,
                            ItemCategory selected,
                            boolean editable)
    {
        this.root = root;
        this.editable = editable;
        this.selected = selected;
    }

    public void setRoot (ListContext root)
    {
        this.root = root;
        // A new root makes the old category meaningless, so the selection is cleared before the
        // table is told to rebuild.
        selected = null;
        fireTableStructureChanged();
    }

    public void setSelected (ItemCategory selected)
    {
        this.selected = selected;
        // Fires a structure change rather than a data change, so the column setup is redone for
        // each new category as well.
        fireTableStructureChanged();
    }

    public void setEditable (boolean editable)
    {
        this.editable = editable;
    }

    public int getColumnCount()
    {
        return 3;
    }

    public String getColumnName (int column)
    {
        return COLUMN_NAMES[column];
    }

    public int getRowCount()
    {
        if (root == null)
            return 0;
        if (selected == null)
            return 0;
        // Special items are not counted: 10 children with 3 special items give 7 rows. The row
        // accessors read these rows as the first 7 children.
        return (selected.getChildCount() - selected.countSpecialItems());
    }

    public ShoppingListItem getItemAt (int row)
    {
        if (selected == null)
            return null;
        // -1, which JTable reports when no row is selected, maps to null instead of reaching
        // getChildAt.
        if (row == -1)
            return null;
        return (ShoppingListItem) selected.getChildAt (row);
    }

    public Object getValueAt (int row,
                              int column)
    {
        if (selected == null)
            return null;
        ShoppingListItem
        child = (ShoppingListItem) selected.getChildAt (row);
        switch (column)
        {
            case 0:
                // Column 0 shows the display name, while column 0 in setValueAt writes through
                // setName.
                return child.getDisplayName();
            case 1:
                return child.getPreferredUnit();
            case 2:
                // Checked means not extra, the same convention AisleTableModel uses.
                return new Boolean (!child.isExtra());
            case 3:
                return child.getCostUnit();
            case 4:
                return child.getCost();
            case 5:
                return new Boolean (!child.isExtra());
            default:
                return null;
        }
    }

    public boolean isCellEditable (int row,
                                   int column)
    {
        // Name cells of items with an id below 100000 stay read-only even in edit mode: id 42
        // gives false, while id 100000 falls through to the editable flag. Every other column
        // follows the editable flag alone.
        if ((editable) &&
            (column == 0) &&
            (((ShoppingListItem) selected.getChildAt (row))
             .getItemId() < 100000))
            return false;
        return editable;
    }

    public void setValueAt (Object value,
                            int row,
                            int column)
    {
        if (selected == null)
            return;
        ShoppingListItem
        child = (ShoppingListItem) selected.getChildAt (row);
        switch (column)
        {
            case 0:
                child.setName ((String) value);
                break;
            case 1:
                child.setPreferredUnit ((String) value);
                break;
            case 2:
                // Stores the inverse of the checkbox, so true calls setExtra(false).
                child.setExtra (!(((Boolean) value).booleanValue()));
                break;
            case 3:
                child.setCostUnit ((String) value);
                break;
            case 4:
                child.setCost ((String) value);
                break;
            case 5:
                child.setExtra (!(((Boolean) value).booleanValue()));
                break;
            default:
                break;
        }
        fireTableCellUpdated (row, column);
    }

    public Class getColumnClass (int column)
    {
        // Column 2 reports Boolean so that JTable renders a checkbox there.
        if (column == 2)
            return Boolean.class;
        else if (column == 5)
            return Boolean.class;
        return super.getColumnClass (column);
    }
}
