package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Changes the aisle selection in the New Item dialog, based on the
 * chosen supermarket.
 *
 */
class AisleComboListener implements ActionListener {
	
	final ItemEditorPanel owner;
		
	AisleComboListener(ItemEditorPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Rebuilds the aisle choices on every action from the owner's current state.
		owner.refreshAisles();
	}
}
