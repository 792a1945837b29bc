/*
 * Action with label, icon, tooltip and mnemonic A taken from the message bundle; firing it leaves
 * clearing the list to the owning panel's confirmClearList.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

class ClearAllAction2 extends ActionBase {
    final ShoppingListPanel owner;

	public ClearAllAction2( ShoppingListPanel owner ) {
		super(Messages.getMessage("clearAllItem"), "clearShoppingList.png",
				Messages.getMessage("clearAllTip"), new Integer(KeyEvent.VK_A));
        this.owner = owner;
	}
	
	public void actionPerformed(final ActionEvent e) {
		owner.confirmClearList();
	}

}
