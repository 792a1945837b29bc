/*
 * Forward-navigation action for the browser panel, with F as its mnemonic and the right arrow plus
 * the platform menu modifier as its accelerator. Firing it delegates to goForward.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class ForwardAction extends ActionBase {
	final BrowserPanel outer;

	public ForwardAction(BrowserPanel panel) {
		super(Messages.getMessage("forwardItem"), "forward.png", Messages
				.getMessage("forwardTip"), new Integer(KeyEvent.VK_F),
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, Toolkit
						.getDefaultToolkit().getMenuShortcutKeyMask()));
		outer = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		outer.goForward();
	}
}
