package norrirex.shoppinglist;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SupermarketSelectionListener implements ListSelectionListener {
	final SupermarketEditorPanel	owner;

	SupermarketSelectionListener(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent event) {
		SwingUtilities.invokeLater(new SupermarketSelectionTask(this));
	}
}
