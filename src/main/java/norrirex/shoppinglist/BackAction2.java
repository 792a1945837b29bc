/*
 * Action that scrolls the owner dialog's recipe view up one block; the dialog uses it for the
 * toolbar back button and for menu-shortcut Up.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BackAction2 extends AbstractAction {
	final CookingDialog owner;
	BackAction2(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.pageUp();
	}
}
