/*
 * Table model that exposes each ShoppingItem2 in the store as a row of ingredient, quantity and
 * unit. The ingredient is resolved through the owning table's catalog on every read.
 */
package norrirex.shoppinglist;

import javax.swing.table.AbstractTableModel;

class IngredientTableModel extends AbstractTableModel {

	IngredientStore items;
	String[] columnNames = {Messages.getMessage("ingredientNameColumnTitle"),Messages.getMessage("ingredientQuantityUnitColumnTitle"),
		Messages.getMessage("ingredientUnitColumnTitle")};

	final IngredientTable table;
	
	public IngredientTableModel(IngredientTable table,IngredientStore items) {
		super();
		this.table = table;
		this.items = items;
	}

	public ShoppingItem2 getItem(int row) {
		return (ShoppingItem2)items.get(row);
	}

	public ShoppingListItem getIngredient(int row){
		return getItem(row).findIngredient(table.catalog);
	}
	
	public String getColumnName(int col){
		return columnNames[col];
	}
	
	public int getRowCount() {
		return items.size();
	}

	public int getColumnCount() {
		return 3;
	}

	public Object getValueAt(int row, int column) {
		ShoppingItem2 item = getItem(row);
		switch(column){
		case 0: return item.findIngredient(table.catalog);
		// The quantity is boxed as a Double so the table picks the Double renderer and editor for
		// this column.
		case 1: return new Double(item.getQuantity());
		case 2: return item.getUnit();
		}
		return null;
	}

	/**
	 * A blank item (id -1) allows only the ingredient to be chosen; once an id is set the
	 * ingredient is locked and only quantity and unit can be edited.
	 */
	public boolean isCellEditable(int row, int column) {
		ShoppingItem2 item = getItem(row);
		if(item.getIngredientId()==-1){
			if(column==0) return true;
			else return false;
		}else{
			if(column==0) return false;
			else return true;
		}
	}

	public Class getColumnClass(int column) {
		switch(column){
		case 0: return ShoppingListItem.class;
		case 1: return Double.class;
		case 2: return String.class;
		}
		return Object.class;
	}

	/**
	 * Column 0 stores only the item id of a ShoppingListItem and ignores any other value. Column 1
	 * expects a Double and column 2 a String, matching getColumnClass.
	 */
	public void setValueAt(Object value, int row, int column) {
		ShoppingItem2 item = getItem(row);
		switch(column){
		case 0: if(value instanceof ShoppingListItem) 
			item.setIngredientId(((ShoppingListItem)value).getItemId()); 
			break;
		case 1: item.setQuantity(((Double)value).doubleValue());
			break;
		case 2: item.setUnit(((String)value));
			break;
		}
	}
}
