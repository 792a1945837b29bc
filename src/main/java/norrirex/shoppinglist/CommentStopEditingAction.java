/*
 * Enter in a row's comment area ends the tree's current edit session.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommentStopEditingAction extends AbstractAction {
	final ItemRowPanel panel;

	CommentStopEditingAction(ItemRowPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// editing comments: stop editing
		panel.tree.stopEditing();
	}
}
