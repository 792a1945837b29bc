/*
 * Back-navigation action for the browser panel, with B as its mnemonic and the left arrow plus the
 * platform menu modifier as its accelerator. Firing it only delegates to the panel's goBack.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class BackAction extends ActionBase {
	final BrowserPanel outer;

	public BackAction(BrowserPanel panel) {
		super(Messages.getMessage("backItem"), "back.png", Messages
				.getMessage("backTip"), new Integer(KeyEvent.VK_B), KeyStroke
				.getKeyStroke(KeyEvent.VK_LEFT, Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask()));
		outer = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		outer.goBack();
	}
}
