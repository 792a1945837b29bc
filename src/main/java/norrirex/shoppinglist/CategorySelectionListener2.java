/*
 * Defers each list selection change to a CategorySelectionTask on the Swing event queue, which
 * then refreshes the owning panel's action states.
 */
package norrirex.shoppinglist;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CategorySelectionListener2 implements ListSelectionListener {
	public void valueChanged(ListSelectionEvent e) {
		SwingUtilities.invokeLater(new CategorySelectionTask(this));
	}

	final SupermarketEditorPanel	owner;

	CategorySelectionListener2(SupermarketEditorPanel owner) {
		this.owner = owner;
	}
}
