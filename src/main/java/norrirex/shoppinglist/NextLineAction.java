/*
 * Action that speaks the owner dialog's next reading line, or its end-of-recipe message once the
 * lines run out.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextLineAction extends AbstractAction {
	final CookingDialog owner;
	NextLineAction(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.readNextLine();
	}
}
