package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Changes the item selection in the New Item dialog, based on the
 * chosen aisle within the supermarket.
 *
 */
class BeginningComboListener implements ActionListener {
		
		final ItemEditorPanel owner;
		
		BeginningComboListener(ItemEditorPanel owner) {
			this.owner = owner;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Carries no event data; the owner panel works out the new item choices itself.
			owner.refreshBeginnings();
		}
    }
