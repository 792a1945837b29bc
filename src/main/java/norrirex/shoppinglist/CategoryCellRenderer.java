/*
 * Draws each category row as a checkbox whose tick shows whether the name is in the panel's
 * selected list.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CategoryCellRenderer implements TableCellRenderer {
	JCheckBox checkBox;
	final CategoryEditorPanel panel;

	public CategoryCellRenderer(CategoryEditorPanel panel) {
    	this.panel = panel;
    	checkBox = new SizedCheckBox("", 90);		
		checkBox.setBackground(Color.WHITE);
		checkBox.setOpaque(false);
	}
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int colIndex) {
		// One checkbox is shared by all rows, so each call overwrites its text and, for a non-null
		// name, its tick.
		if (value == null) {
			checkBox.setText("");
		} else {
			checkBox.setText((String)value);
			checkBox.setSelected(panel.selectedCategories.contains(value));
		}
		return checkBox;
	}
}
