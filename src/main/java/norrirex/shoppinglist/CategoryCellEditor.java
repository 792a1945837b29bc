/*
 * Checkbox editor for the category table. It shows a category name with its tick taken from the
 * panel's selected list, and when editing stops it writes the tick state back to that list.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class CategoryCellEditor extends AbstractCellEditor implements TableCellEditor {
	JCheckBox checkBox = new SizedCheckBox("", 90);
	final CategoryEditorPanel panel;
	
    public CategoryCellEditor(CategoryEditorPanel panel) {
    	super();
    	this.panel = panel;
		checkBox.setBackground(Color.WHITE);
		checkBox.setOpaque(false);
	}
    /**
     * Syncs the selected list with the tick, skipping an empty name and never adding a duplicate.
     * It returns the unchanged name, so only the selection changes.
     */
    public Object getCellEditorValue() {
    	String category = checkBox.getText();
		if (!category.equals("")) {
	        if (checkBox.isSelected() && !panel.selectedCategories.contains(category)) {
	        	panel.selectedCategories.add(category);
	        } else if (!checkBox.isSelected() && panel.selectedCategories.contains(category)) {
	        	panel.selectedCategories.remove(category);
	        }
		}
		return checkBox.getText();
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		checkBox.setText((String)value);
		checkBox.setSelected(panel.selectedCategories.contains(value));
		return checkBox;
	}
}
