/*
 * Table cell editor that shows a combo box of the unit names valid for the row's ingredient. The
 * list is rebuilt from a new UnitConverter each time editing starts, and the item's current unit
 * is preselected.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class UnitCellEditor extends AbstractCellEditor implements TableCellEditor {

	JComboBox combo = new SizedComboBox(new ShoppingItem2[0],90);
	final IngredientTable table;
	
	public UnitCellEditor(IngredientTable table){
		super();
		this.table = table;
		combo.setBackground(Color.white);
		combo.setOpaque(false);
	}
	
	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
		// The owning IngredientTable's model supplies both the stored item and its resolved
		// ingredient for this row.
		ShoppingItem2 item = this.table.model.getItem(row);
		UnitConverter converter = new UnitConverter(ShoppingItem2.getLocale(),
				this.table.model.getIngredient(row),true);
		combo.setModel(new DefaultComboBoxModel<>(converter.getNames()));
		combo.setSelectedItem(item.getUnit());
		return combo;
	}

	public Object getCellEditorValue() {
		return combo.getSelectedItem();
	}

}
