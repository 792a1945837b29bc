/*
 * On a pick, stores the item's id as the lookup panel's selected index and, if the tree has that
 * item, shows its name in the target in place of the selector.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemPickListener implements ActionListener {

	final BarcodeLookupPanel owner;
	final ItemSelector source;
	final CloseablePanel target;

	ItemPickListener(BarcodeLookupPanel m, ItemSelector u, CloseablePanel jk1) { 
		owner = m; 
		source = u;
		target = jk1;
	}

	public void actionPerformed(ActionEvent evt) {

		owner.selectedIndex = source.getSelectedItem().getItemId();
		ShoppingListItem item = owner.tree.findItemById(owner.selectedIndex);
		// An unknown id still sets selectedIndex but leaves both views as they were.
		if (item != null) {			
			target.setMessage(item.getDisplayName());
			source.setVisible(false);
			target.setVisible(true);
		}		
	}
}
