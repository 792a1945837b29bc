/*
 * Editable table over an IngredientStore loaded from disk at construction, with per-type renderers
 * and editors for the name, quantity and unit columns. addItem and removeItem change the store and
 * notify the model. save stops any edit in progress, writes the store, then tells the catalog to
 * reset its item store.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class IngredientTable extends JTable implements EditorCallbacks {

	private Color gridColor = new Color(230, 230, 230);
	private Color whiteColor = Color.white;
	IngredientStore items;
	IngredientTableModel model;
	ListContext catalog;
	
	public IngredientTable(ListContext catalog) throws IOException {
		super();
		this.catalog = catalog;
		setOpaque(false);
		// Load items into a data model
		items = IngredientStore.load();
		model = new IngredientTableModel(this, items);
		setModel(model);
		setDefaultRenderer(ShoppingListItem.class, new PaddedLabelRenderer(2,200));
		setDefaultRenderer(String.class, new PaddedLabelRenderer(2,90));
		setDefaultRenderer(Double.class, new NumberRenderer(60));

		setDefaultEditor(ShoppingListItem.class, new ComboCellEditor(catalog));
		setDefaultEditor(String.class, new UnitCellEditor(this));
		setDefaultEditor(Double.class, new NumberCellEditor(60));
		getTableHeader().setDefaultRenderer(new StripedTableCellRenderer());
		setShowGrid(true);
		setGridColor(gridColor);
		setIntercellSpacing(new Dimension(1,1));
		getColumnModel().getColumn(0).setPreferredWidth(200);
		getColumnModel().getColumn(1).setPreferredWidth(60);
		getColumnModel().getColumn(2).setPreferredWidth(90);
	}

	
	/**
	 * Stops the active cell editor so a typed but uncommitted value reaches the model before
	 * saving.
	 */
	public void beginEdit(){
		if(isEditing()) {
    	TableCellEditor editor = getCellEditor();
    	editor.stopCellEditing();
    }
	}
	
	public void save() throws IOException{
		beginEdit();
		items.save();
		catalog.resetItemStore();
	}

	public void addItem() {
		ShoppingItem2 newShoppingItem = new ShoppingItem2(-1,0,UnitConverter.getWeightUnit(ShoppingList.getDefaultLocale()));
		items.add(newShoppingItem);
		// New rows start with ingredient id -1, quantity 0 and the locale's weight unit; the
		// insert event makes the table display the new last row.
		model.fireTableRowsInserted(items.size()-1, items.size()-1);
	}

	public void removeItem() {
		int row = getSelectedRow();
		items.remove(row);
		model.fireTableRowsDeleted(row, row);
	}

	
}
