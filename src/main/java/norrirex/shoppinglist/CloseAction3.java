/*
 * Action that disposes the owner dialog, which also restores its font preferences; the dialog
 * binds it to menu-shortcut W.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction3 extends AbstractAction {
	final CookingDialog owner;
	CloseAction3(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.dispose();
	}
}
