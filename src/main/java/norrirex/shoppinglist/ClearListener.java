/*
 * Forwards a toolbar click to the shopping list panel's clear-all action, so this button and the
 * popup menu item behave the same.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearListener implements ActionListener {

	final ListPreviewPanel panel;

	ClearListener(ListPreviewPanel panel){
		this.panel=panel;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		panel.db.getClearAllAction().actionPerformed(e);
	}

}
