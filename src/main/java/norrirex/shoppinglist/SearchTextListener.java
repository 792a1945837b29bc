/*
 * Copies the search field's text into the item selector each time this listener's action fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class SearchTextListener implements ActionListener {

	final ItemSelector view;
	final JTextField field;
	final BarcodeLookupPanel owner;

	SearchTextListener(BarcodeLookupPanel m, ItemSelector u, JTextField field1) { 
		owner = m; 
		view = u;
		this.field = field1;
	}

	public void actionPerformed(ActionEvent evt) {

		view.setText(field.getText());
	}
}
