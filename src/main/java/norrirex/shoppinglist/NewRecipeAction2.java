/*
 * Action with a localized label, new icon, tooltip, the platform shortcut modifier plus N and the
 * N key; when fired, it asks the cookbook panel to create a new recipe.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class NewRecipeAction2 extends ActionBase{
	
	final CookbookPanel panel;
	public NewRecipeAction2(CookbookPanel panel){
		super(Messages.getMessage("newRecipeItem"), AppUtils.loadIcon("new.png"), Messages.getMessage("newRecipeTip"), KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), KeyEvent.VK_N);
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e){
		panel.newRecipe();
	}

}
