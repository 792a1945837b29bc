/*
 * Handles supermarket selection in two places. A combo action makes the preview panel apply the
 * choice. A list selection change schedules a SupermarketSelectionTask on the event thread.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SupermarketSelectionListener implements ActionListener, ListSelectionListener {

	final ListPreviewPanel panel;
	final SupermarketEditorPanel	owner;

	/**
	 * Each constructor sets one of panel and owner and leaves the other null, so actionPerformed
	 * needs an instance built with a panel.
	 */
	SupermarketSelectionListener(ListPreviewPanel panel){
		this.panel=panel;
		this.owner = null;
	}

	SupermarketSelectionListener(SupermarketEditorPanel owner) {
		this.owner = owner;
		this.panel = null;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		panel.applySupermarket();
	}

	public void valueChanged(ListSelectionEvent event) {
		// invokeLater defers the task until the current event has been handled.
		SwingUtilities.invokeLater(new SupermarketSelectionTask(this));
	}
}
