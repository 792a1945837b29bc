/*
 * Action with a localized label, icon and tooltip, bound to the platform shortcut modifier plus M;
 * when fired, it calls the cookbook panel's copyRecipeToClipboard.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class AddToMenuAction2 extends ActionBase{
	final CookbookPanel panel;
	public AddToMenuAction2(CookbookPanel panel){
		// getMenuShortcutKeyMask gives the platform's own shortcut modifier, so the M binding
		// follows each desktop's convention.
		super(Messages.getMessage("addToMenuItem"), AppUtils.loadIcon("addMenu.png"), Messages.getMessage("addToMenuTip"), KeyStroke.getKeyStroke(KeyEvent.VK_M, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.copyRecipeToClipboard();
	}
}
