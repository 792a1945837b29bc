/*
 * Action that restarts spoken reading of the owner dialog's recipe from the recipe name, in a new
 * reader thread.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StartReadAction extends AbstractAction {
	final CookingDialog owner;
	StartReadAction(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.restartReading();
	}
}
