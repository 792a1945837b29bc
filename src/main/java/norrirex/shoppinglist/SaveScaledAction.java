/*
 * Menu action with a localized label that, when fired, calls the cookbook panel's
 * importRecipeFromClipboard.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class SaveScaledAction extends ActionBase{
	final CookbookPanel panel;
	public SaveScaledAction(CookbookPanel panel){
		super(Messages.getMessage("saveAsScaledRecipeItem"));
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.importRecipeFromClipboard();
	}
	
}
