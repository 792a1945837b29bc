/*
 * Menu action whose label comes from the message bundle; when fired, it asks the cookbook panel to
 * add a category.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class AddCategoryAction2 extends ActionBase{
	final CookbookPanel panel;
	public AddCategoryAction2(CookbookPanel panel){
		super(Messages.getMessage("addCategoryItem"));
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.addCategory();
	}
}
