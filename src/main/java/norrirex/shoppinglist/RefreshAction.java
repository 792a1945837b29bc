/*
 * Reload action for the browser panel, with R as its mnemonic and R plus the platform menu
 * modifier as its accelerator. Firing it calls refreshPage, which reloads the current page.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class RefreshAction extends ActionBase {
	final BrowserPanel outer;

	public RefreshAction(BrowserPanel panel) {
		super(Messages.getMessage("refreshItem"), "refresh.png", Messages
				.getMessage("refreshTip"), new Integer(KeyEvent.VK_R), KeyStroke
				.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask()));
		outer = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		outer.refreshPage();
	}
}
