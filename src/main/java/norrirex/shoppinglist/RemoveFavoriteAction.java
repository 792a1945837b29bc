/*
 * Toolbar, menu and keyboard action that removes a row through the editor list's deleteRow.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class RemoveFavoriteAction extends ActionBase {
	final FavoritesEditor dialog;

	public RemoveFavoriteAction(FavoritesEditor target) {
		// The accelerator is the menu shortcut key plus Backspace, which matches the binding in
		// FavoritesEditor.bindKeys, and R is the mnemonic.
		super(
			Messages.getMessage("removeFavoriteItemItem"),
			AppUtils.loadIcon("delete.png"),
			Messages.getMessage("removeFavoriteItemTip"),
			KeyStroke.getKeyStroke(
				KeyEvent.VK_BACK_SPACE,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
			KeyEvent.VK_R);			
			dialog = target;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The editor disables this action when the selection state is 0 and enables it for states
		// 1 to 4.
		dialog.list.deleteRow();
	}
}
