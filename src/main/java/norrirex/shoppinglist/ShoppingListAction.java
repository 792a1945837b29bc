/*
 * Action created without name or icon whose firing asks the owning panel to show its language
 * dialog.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShoppingListAction extends AbstractAction {
    final ShoppingListPanel owner;

	ShoppingListAction( ShoppingListPanel owner ) {
        super();
        this.owner = owner;
	}

	public void actionPerformed(ActionEvent evt) {
		owner.showLanguageDialog();
	}

}
