package norrirex.shoppinglist;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the aisles of a supermarket, in the supermarket's order.
 * In edit mode the aisle names can be changed in place.
 */
public class SupermarketTableModel
    extends AbstractTableModel
{
    protected Supermarket supermarket = null;
    boolean editable = false;

    public SupermarketTableModel (Supermarket supermarket,
                                  boolean editable)
    {
        this.supermarket = supermarket;
        this.editable = editable;
    }

    public void setSupermarket (Supermarket supermarket)
    {
        this.supermarket = supermarket;
        fireTableDataChanged();
    }

    public Supermarket getSupermarket()
    {
        return supermarket;
    }

    public void setEditable (boolean editable)
    {
        this.editable = editable;
    }

    public Aisle getAisleAt (int row)
    {
        if (supermarket == null || row < 0 || row >= supermarket.getAisleCount())
            return null;
        return supermarket.getAisle (row);
    }

    public int getColumnCount()
    {
        return 1;
    }

    public String getColumnName (int column)
    {
        return Messages.getMessage ("aisleColumnName");
    }

    public int getRowCount()
    {
        if (supermarket == null)
            return 0;
        return supermarket.getAisleCount();
    }

    public Object getValueAt (int row,
                              int column)
    {
        Aisle aisle = getAisleAt (row);
        return aisle == null ? null : aisle.getName();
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
        Aisle aisle = getAisleAt (row);
        if (aisle == null)
            return;
        aisle.setName ((String) value);
        fireTableCellUpdated (row, column);
    }
}
