/*
 * Action with a localized label, the delete icon, a tooltip and the D key; when fired, it asks the
 * cookbook panel to delete recipes.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

class DeleteRecipeAction3 extends ActionBase{
	final CookbookPanel panel;
	public DeleteRecipeAction3(CookbookPanel panel){
		super(Messages.getMessage("deleteRecipeItem"), AppUtils.loadIcon("delete.png"), Messages.getMessage("deleteRecipeTip"), KeyEvent.VK_D);
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.deleteRecipes();
	}
}
