/*
 * Action that stops page loading in the browser panel, with O as its mnemonic and O plus the
 * platform menu modifier as its accelerator. Firing it calls stopLoading.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class StopAction extends ActionBase {
	final BrowserPanel outer;

	public StopAction(BrowserPanel panel) {
		super(Messages.getMessage("stopItem"), "stop.png", Messages
				.getMessage("stopTip"), new Integer(KeyEvent.VK_O), KeyStroke
				.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask()));
		outer = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		outer.stopLoading();
	}
}
