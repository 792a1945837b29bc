/*
 * Action built from a localized label, the add icon, a tooltip and the A key; when fired, it asks
 * the cookbook panel to add ingredients to the menu.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

class AddIngredientsAction2 extends ActionBase{
	final CookbookPanel panel;
	public AddIngredientsAction2(CookbookPanel panel){
		super(Messages.getMessage("addIngredientsItem"), AppUtils.loadIcon("add.png"), Messages.getMessage("addIngredientsTip"), KeyEvent.VK_A);
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.addIngredientsToMenu();
	}
}
