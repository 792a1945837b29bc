/*
 * Toolbar, menu and keyboard action that moves a favorite one row up through the editor's list.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class MoveUpAction extends ActionBase {
	final FavoritesEditor dialog;

	public MoveUpAction(FavoritesEditor target) {
		// The accelerator is the menu shortcut key plus Up, the same stroke
		// FavoritesEditor.bindKeys maps to this action, and U is the mnemonic.
		super(
			Messages.getMessage("moveFavoriteItemUpItem"),
			AppUtils.loadIcon("up.png"),
			Messages.getMessage("moveFavoriteItemUpTip"),
			KeyStroke.getKeyStroke(
				KeyEvent.VK_UP,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
			KeyEvent.VK_U);
		dialog = target;			
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The editor keeps this action disabled for selection states 0, 1 and 2.
		dialog.list.moveRowUp();
	}
}
