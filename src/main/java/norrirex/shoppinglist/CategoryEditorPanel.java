package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * This class opens a dialog for the user to select and create new categories for a certain entity. 
 */
public class CategoryEditorPanel extends GridBagPanel {
	String categoryString;
	Vector allCategories;
	Vector selectedCategories;
	JTable table;
	JButton addButton;
	JTextField newCategoryField;
	CategoryTableModel tableModel;
	
	/**
	 * Constructs a new dialog from the given category String and the full lists of categories
	 * @param allCategories a full list of categories under which the entity in question may be categorized
	 * @param categoryString a | separated list of categories to which this entity has actually been assigned.
	 */
	public CategoryEditorPanel(Vector allCategories, String categoryString) {
		this.allCategories = (Vector)allCategories.clone();
		this.categoryString = categoryString;
		this.allCategories.remove("");
		selectedCategories = new Vector();
		String[] categoryArray = AppUtils.splitOn(categoryString, '|');
		for (int i=0; i<categoryArray.length; i++) {
			categoryArray[i] = categoryArray[i].trim();
			if(!categoryArray[i].trim().equals("")) { 
				if (!selectedCategories.contains(categoryArray[i])) {
					selectedCategories.add(categoryArray[i]);
				}
				if (!this.allCategories.contains(categoryArray[i])) { // Handle categories that for some reason were not in the list
					this.allCategories.add(categoryArray[i]);
				}
			}
		}
		Collections.sort(this.allCategories);
		buildUi();
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(300, 400);
	}
	
	private void buildUi() {
		table = new JTable();
		table.setOpaque(true);
		table.setBackground(Color.WHITE);
		table.setTableHeader(null);
		tableModel = new CategoryTableModel(this);
		table.setModel(tableModel);
		table.setDefaultRenderer(String.class, new CategoryCellRenderer(this));
		table.setDefaultEditor(String.class, new CategoryCellEditor(this));
		// The "Add" button
		addButton = new IconButton("+", true);
		addButton.addActionListener(new AddCategoryListener(this));
		newCategoryField = new JTextField("");
		KeyStroke ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		newCategoryField.getInputMap().put(ENTER, "addCategory");
		newCategoryField.getActionMap().put("addCategory", new AddCategoryAction(this));
		int row = 0;
		addWithMargins(new JLabel(Messages.getMessage("selectCategoryNamesPrompt")), 0, row++, 2, 1, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getViewport().setBackground(Color.WHITE);
		addWithMargins(scrollPane, 0, row++, 2, 1, 5, 5, 1, 1, GridBagConstraints.BOTH);
		addWithMargins(new JLabel(Messages.getMessage("addCategoryInListPrompt")), 0, row++, 2, 1, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL);
		addWithMargins(newCategoryField, 0, row, 1, 1, 5, 5, 1, 0, GridBagConstraints.HORIZONTAL);
		addWithMargins(addButton, 1, row++, 1, 1, 5, 5, 0, 0, 0);
	}
	/**
	 * Makes sure no field is being edited and returns a | separated list of categories selected
	 */
	public String joinSelected() {
		stopEditing();
	    StringBuffer result = new StringBuffer("");
	    Enumeration selectedCatArray = selectedCategories.elements();
	    while (selectedCatArray.hasMoreElements()) {
	        String catElement = (String) selectedCatArray.nextElement();
	        result.append("|" + catElement);
	    }
	    if (result.length() > 0) {
	        return result.toString().substring(1);
	    } else {
	    	return "";
	    }
	}
	/**
	 * Makes sure any field that is being edited has its editing value ended so that the value is
	 * stored to it's actual String value.
	 */
	public void stopEditing() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}
}
