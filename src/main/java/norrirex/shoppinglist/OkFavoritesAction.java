/*
 * Toolbar and menu action that accepts the favorites edits through the editor's confirm, which
 * stops editing, saves via the owner and closes the dialog.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

class OkFavoritesAction extends ActionBase {
	final FavoritesEditor dialog;

	public OkFavoritesAction(FavoritesEditor target) {
		// No icon is passed, and K is the mnemonic.
		super(
			Messages.getMessage("OKFavoritesListItem"),
			null,
			Messages.getMessage("OKFavoritesListTip"),
			KeyEvent.VK_K);			
		dialog = target;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		dialog.confirm();
	}
}
