/*
 * Listener with two modes chosen by its constructor: built from a list preview it prints that
 * preview's list, and built from the panel it starts a recipe search.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// listener that starts recipe search, or prints the list preview
class PrintListener implements ActionListener {
	
	final DirectAccessPanel frame;
	final ListPreviewPanel panel;

	PrintListener(DirectAccessPanel af){
		frame = af;
		panel = null;
	}

	PrintListener(ListPreviewPanel panel){
		this.panel=panel;
		frame = null;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		// Each constructor sets exactly one target, so the panel field alone chooses the mode.
		if (panel != null)
			panel.db.printList();
		else
			frame.searchRecipes();
	}
}
