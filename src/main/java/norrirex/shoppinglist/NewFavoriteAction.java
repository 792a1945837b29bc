/*
 * Toolbar and menu action that adds a row to the list of the editor it was built for.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

class NewFavoriteAction extends ActionBase {
	final FavoritesEditor dialog;

	public NewFavoriteAction(FavoritesEditor target) {
		super(
			Messages.getMessage("newFavoriteItemItem"),
			AppUtils.loadIcon("addItem.png"),
			Messages.getMessage("newFavoriteItemTip"),
			KeyEvent.VK_I);		
		dialog = target;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// updateActions never disables this action, so a row can be added in any selection state.
		dialog.list.addRow();			
	}
}
