/*
 * Action that makes the owner dialog speak its current reading line again, without moving the
 * reading cursor forward.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AgainLineAction extends AbstractAction {
	final CookingDialog owner;
	AgainLineAction(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.readAgainLine();
	}
}
