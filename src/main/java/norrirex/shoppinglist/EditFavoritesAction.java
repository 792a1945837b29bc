/*
 * Action that opens the favorites editor through the browser panel, with E as its mnemonic and E
 * plus the platform menu modifier as its accelerator.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class EditFavoritesAction extends ActionBase {
	final BrowserPanel outer;

	public EditFavoritesAction(BrowserPanel panel) {
		super(Messages.getMessage("editFavoritesItem"), "editFavorites.png",
				Messages.getMessage("editFavoritesTip"), new Integer(
						KeyEvent.VK_E), KeyStroke.getKeyStroke(KeyEvent.VK_E,
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		outer = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		outer.editFavorites();
	}
}
