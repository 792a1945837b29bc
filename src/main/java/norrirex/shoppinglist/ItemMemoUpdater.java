/*
 * Shows the description of the selected list entry in a text area, finding it by index in the
 * items vector given at construction.
 */
package norrirex.shoppinglist;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionListener;

class ItemMemoUpdater implements ListSelectionListener {
	final JList	list;
	final JTextArea	textArea;
	final Vector	items;
	final SupermarketEditorPanel	owner;

	ItemMemoUpdater(SupermarketEditorPanel owner, JList list, JTextArea textArea, Vector items) {
		this.owner = owner;
		this.list = list;
		this.textArea = textArea;
		this.items = items;
	}

	public void valueChanged(javax.swing.event.ListSelectionEvent event) {
		int idx = list.getSelectedIndex();
		// With no selection the index is -1, which clears the text.
		if (idx == -1) 
			textArea.setText("");
		else {
			// Depends on items matching the list's order index for index, and on each entry being
			// a SupermarketInfo2.
			SupermarketInfo2 itemInfo = (SupermarketInfo2) items.get(idx);
			textArea.setText(itemInfo.describe());
		}
	}

}
