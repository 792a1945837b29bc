/*
 * Defers each row selection change to a RowSelectionTask on the Swing event queue, so that work
 * runs after the current event finishes.
 */
package norrirex.shoppinglist;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener {
	final SupermarketEditorPanel	owner;

	RowSelectionListener(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent event) {
		SwingUtilities.invokeLater(new RowSelectionTask(this));
	}
}
