/*
 * Action with a localized label, edit icon, tooltip, the platform shortcut modifier plus E and the
 * E key; when fired, it calls the cookbook panel's previewRecipePrint.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class EditRecipeAction2 extends ActionBase{
	final CookbookPanel panel;
	public EditRecipeAction2(CookbookPanel panel){
		super(Messages.getMessage("editRecipeItem"), AppUtils.loadIcon("edit.png"), Messages.getMessage("editRecipeTip"), KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), KeyEvent.VK_E);
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.previewRecipePrint();
	}
}
