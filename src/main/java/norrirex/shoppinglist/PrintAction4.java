/*
 * Action with a localized label, print icon, tooltip, the platform shortcut modifier plus P and
 * the P key; when fired, it asks the cookbook panel to print the selected recipes.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class PrintAction4 extends ActionBase{
	final CookbookPanel panel;
	public PrintAction4(CookbookPanel panel){
		super(Messages.getMessage("printItem"), AppUtils.loadIcon("print.png"), Messages.getMessage("printRecipeTip"), KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), KeyEvent.VK_P);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.printSelectedRecipes();
	}
	
}
