/*
 * Toolbar, menu and keyboard action that moves a favorite one row down through the editor's list.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class MoveDownAction extends ActionBase {
	final FavoritesEditor dialog;

	public MoveDownAction(FavoritesEditor target) {
		// The accelerator is the menu shortcut key plus Down, the same stroke
		// FavoritesEditor.bindKeys maps to this action, and D is the mnemonic.
		super(
			Messages.getMessage("moveFavoriteItemDownItem"),
			AppUtils.loadIcon("down.png"),
			Messages.getMessage("moveFavoriteItemDownTip"),
			KeyStroke.getKeyStroke(
				KeyEvent.VK_DOWN,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
			KeyEvent.VK_D);
			dialog = target;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The editor keeps this action disabled for selection states 0, 1 and 4.
		dialog.list.moveRowDown();
	}
}
