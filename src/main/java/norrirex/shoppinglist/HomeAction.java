/*
 * Action that sends the browser panel to its home page. It has H as its mnemonic but no
 * accelerator key.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

class HomeAction extends ActionBase {
	final BrowserPanel outer;

	public HomeAction(BrowserPanel panel) {
		super(Messages.getMessage("homeItem"), "home.png", Messages
				.getMessage("homeTip"), new Integer(KeyEvent.VK_H));
		outer = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		outer.goHome();
	}
}
