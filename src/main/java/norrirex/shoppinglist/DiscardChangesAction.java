/*
 * Popup-menu and toolbar action that abandons favorites edits by calling the editor's discard.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

class DiscardChangesAction extends ActionBase {
	final FavoritesEditor dialog;

	public DiscardChangesAction(FavoritesEditor target) {
		// No icon is passed and C is the mnemonic; the message lookups run once, when the action
		// is built.
		super(
			Messages.getMessage("discardChangesFavoritesListItem"),
			null,
			Messages.getMessage("discardChangesFavoritesListTip"),
			KeyEvent.VK_C);
		dialog = target;			
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		dialog.discard();
	}
}
