/*
 * Defers each selection change to an ItemSelectionTask on the Swing event queue, so the task runs
 * after the current event finishes.
 */
package norrirex.shoppinglist;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ItemSelectionListener implements ListSelectionListener {
	final SupermarketEditorPanel	owner;

	ItemSelectionListener(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent event) {
		SwingUtilities.invokeLater(new ItemSelectionTask(this));
	}
}
