/*
 * Action with a localized label, send icon, tooltip, the platform shortcut modifier plus D and the
 * D key; when fired, it asks the cookbook panel to export the selected recipes.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class SendAction3 extends ActionBase{
	final CookbookPanel panel;
	public SendAction3(CookbookPanel panel){ 
		super(Messages.getMessage("sendItem"), AppUtils.loadIcon("send.png"), Messages.getMessage("sendRecipeTip"), KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), KeyEvent.VK_D);
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.exportSelectedRecipes();
	}
}
