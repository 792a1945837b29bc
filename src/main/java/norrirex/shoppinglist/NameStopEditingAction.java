/*
 * Enter in the row's name area ends the tree's current edit session, like the other Enter
 * bindings.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NameStopEditingAction extends AbstractAction {
	final ItemRowPanel panel;

	NameStopEditingAction(ItemRowPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.tree.stopEditing();
	}
}
