/*
 * Action that scrolls the owner dialog's recipe view down one block; the dialog uses it for the
 * toolbar forward button and for menu-shortcut Down.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForwardAction2 extends AbstractAction {
	final CookingDialog owner;
	ForwardAction2(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.pageDown();
	}
}
