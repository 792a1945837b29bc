/*
 * Starts the preview panel's grocery list upload when the plain toolbar's share button is pressed.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShareListener implements ActionListener {

	final ListPreviewPanel panel;

	ShareListener(ListPreviewPanel panel){
		this.panel=panel;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		panel.uploadGroceryList();
	}



}
