/*
 * Action behind the stop-reading shortcut: it clears the owner dialog's readerThread reference and
 * does nothing else.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StopReadAction extends AbstractAction {
	final CookingDialog owner;
	StopReadAction(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.stopReading();
	}
}
