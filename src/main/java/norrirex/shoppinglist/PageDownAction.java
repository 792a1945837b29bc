/*
 * Action for a speech shortcut key that scrolls the owner dialog's recipe view down by one block.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PageDownAction extends AbstractAction {
	final CookingDialog owner;
	PageDownAction(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.pageDown();
	}
}
