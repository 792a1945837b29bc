/*
 * Menu action with a localized label that, when fired, asks the cookbook panel to rename a
 * category.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class RenameCategoryAction2 extends ActionBase{
	final CookbookPanel panel;
	
	public RenameCategoryAction2(CookbookPanel panel){
		super(Messages.getMessage("renameCategoryItem"));
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.renameCategory();
	}
}
