/*
 * Action that speaks the line before the current one, or Recipe start when the cursor is at the
 * beginning.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PreviousLineAction extends AbstractAction {
	final CookingDialog owner;
	PreviousLineAction(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.readPreviousLine();
	}
}
