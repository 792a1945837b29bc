/*
 * Enter anywhere in the row's focused window ends the tree's current edit session.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StopEditingAction extends AbstractAction {
	final ItemRowPanel panel;

	StopEditingAction(ItemRowPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.tree.stopEditing();
	}
}
