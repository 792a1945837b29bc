/*
 * Lets the ESC key binding in FavoritesEditor throw away edits: it only forwards to the editor's
 * discard, which asks the owner to reload favorites and then closes the dialog.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelFavoritesAction extends AbstractAction {
	final FavoritesEditor dialog;

	CancelFavoritesAction(FavoritesEditor target) {
		super();
		dialog = target;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		dialog.discard();
	}
}
