/*
 * Table model exposing a substitution list as two columns, the first and second ingredient of each
 * row, resolved by id against the owning table's recipe. A cell can be edited only while its id is
 * unset (-1), so an ingredient cannot be changed once chosen, only removed with its row.
 */
package norrirex.shoppinglist;

import javax.swing.table.AbstractTableModel;

class SubstitutionTableModel extends AbstractTableModel
{
	SubstitutionList substitutions;
	String[] columnNames = 
	{ 
			Messages.getMessage("firstIngredientColumnHeader"), Messages.getMessage("secondIngredientColumnHeader") //$NON-NLS-1
	};
	final SubstitutionTable table;
	public SubstitutionTableModel(SubstitutionTable table, SubstitutionList substi)
	{
		super();
		this.table = table;
		substitutions = substi;
	}
	public Substitution getSubstitution(int row)
	{
		return (Substitution) substitutions.get(row);
	}
	public String getColumnName(int col) 
	{
        return columnNames[col];
    }
	public int getRowCount()
	{
		return substitutions.size();
	}
	public int getColumnCount()
	{
		return 2;
	}
	/**
	 * An id that is not found in the recipe, including -1, shows as null.
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Substitution subst = getSubstitution(rowIndex);
		
		switch (columnIndex) 
    	{
		case 0:
			return subst.getFirstIngredient(table.recipe);
		case 1:
			return subst.getSecondIngredient(table.recipe);
		}
    	return null;
	}
	public boolean isCellEditable(int row, int col)
	{
		if (col == 0 && getSubstitution(row).getFirstIngredientId() == -1)
		{
			return true;
		} else
		if (col == 1 && getSubstitution(row).getSecondIngredientId() == -1)
		{
			return true;
		}
		return false;
	}
    /**
     * Both columns report ShoppingListItem so the table's class-based renderer and editor apply to
     * every cell.
     */
    public Class getColumnClass(int col)
    {
    	return ShoppingListItem.class;
	}
    /**
     * Values that are not ShoppingListItem, such as null, are ignored, and the id stays -1 so the
     * cell stays editable.
     */
    public void setValueAt(Object value, int row, int column) 
    {
    	Substitution subst = getSubstitution(row);
    	switch (column)
    	{
    		case 0:
    			if (value instanceof ShoppingListItem)
    			{
    				ShoppingListItem item = (ShoppingListItem) value;
    				subst.setFirstIngredientId(item.getItemId());
    			}
    			break;
    		case 1:
    			if (value instanceof ShoppingListItem)
    			{
    				ShoppingListItem item = (ShoppingListItem) value;
    				subst.setSecondIngredientId(item.getItemId());
    			}
    			break;
    	}
    }	
}
