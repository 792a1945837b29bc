/*
 * Action for a speech shortcut key that scrolls the owner dialog's recipe view up by one block.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PageUpAction extends AbstractAction {
	final CookingDialog owner;
	PageUpAction(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.pageUp();
	}
}
