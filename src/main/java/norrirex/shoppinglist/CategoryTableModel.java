/*
 * Table model that presents the panel's full category list as one editable column, with one row
 * per name. It reads the list live, so code that changes the list fires a data change afterwards.
 */
package norrirex.shoppinglist;

import javax.swing.table.AbstractTableModel;

public class CategoryTableModel extends AbstractTableModel {
	final CategoryEditorPanel panel;
	public CategoryTableModel(CategoryEditorPanel panel) {
		super ();
		this.panel = panel;
	}
	public int getRowCount() {
		return panel.allCategories.size();
	}
	public int getColumnCount() {
		return 1;
	}
	            
	public Object getValueAt(int rowIndex, int columnIndex) {
		return panel.allCategories.get(rowIndex);
	}
	public Class getColumnClass(int columnIndex) {
		return String.class;
	}
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}
}
