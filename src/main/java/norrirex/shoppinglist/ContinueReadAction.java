/*
 * Action that starts a new reader thread in the owner dialog from the current line cursor, without
 * resetting that cursor.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ContinueReadAction extends AbstractAction {
	final CookingDialog owner;
	ContinueReadAction(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.startReading();
	}
}
