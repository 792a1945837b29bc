/*
 * Toolbar and menu action that asks its browser panel to add the current page as a favorite. Its
 * mnemonic is the plus key, and its accelerator is plus with the platform menu modifier.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class AddFavoriteAction extends ActionBase {
	final BrowserPanel outer;

	public AddFavoriteAction(BrowserPanel panel) {
		super(Messages.getMessage("addToFavoritesItem"), "love.png", Messages
				.getMessage("addToFavoritesTip"), new Integer(KeyEvent.VK_PLUS),
				KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, Toolkit
						.getDefaultToolkit().getMenuShortcutKeyMask()));
		outer = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		outer.addFavorite();
	}
}
