/*
 * Handles the add button by taking the text field's contents as a category name, adding it to the
 * panel's full and selected lists, refreshing the table and scrolling to that name's row. The
 * field is cleared in every case, even when it was empty.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

class AddCategoryListener implements ActionListener {
	final CategoryEditorPanel panel;
	
	AddCategoryListener(CategoryEditorPanel panel) {
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent ae) {
		String newCategory=panel.newCategoryField.getText();
		if (!newCategory.equals("")) {
			if (!panel.allCategories.contains(newCategory)) { 
				panel.allCategories.add(newCategory);
				panel.selectedCategories.add(newCategory);
				// Sorting keeps the table alphabetical, and it comes before the indexOf below so
				// the scroll target is the name's row after sorting.
				Collections.sort(panel.allCategories);
			} else {
				if (!panel.selectedCategories.contains(newCategory)) {
					panel.selectedCategories.add(newCategory);
				}
			}
			panel.tableModel.fireTableDataChanged();
			int index = panel.allCategories.indexOf(newCategory);
			panel.table.scrollRectToVisible(panel.table.getCellRect(index, 0, false));
		}
		panel.newCategoryField.setText("");
	}
}
