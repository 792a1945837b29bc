/*
 * Returns the lookup panel to searching: it clears the selected index, copies the field's text
 * into the selector, hides the chosen-item panel and shows the selector again.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class ReselectListener implements ActionListener {

	final ItemSelector view;
	final JTextField field;
	final CloseablePanel panel;
	final BarcodeLookupPanel owner;

	ReselectListener(BarcodeLookupPanel m, ItemSelector u, JTextField field1, CloseablePanel jk1) { 
		owner = m; 
		view = u;
		this.field = field1;
		this.panel = jk1;
	}

	public void actionPerformed(ActionEvent evt) {
		
		// -1 is below 100000, so AddItemTask sends it unchanged as the item id.
		owner.selectedIndex = -1;
		view.setText(field.getText());
		panel.setVisible(false);
		view.setVisible(true);
	}
}
