/*
 * Ends any edit in the menu list panel and passes its selected chapter to addMenus on the shared
 * ShoppingList, doing nothing when none is selected.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditSupermarketItemAction implements ActionListener
{
	final ShoppingList shoppingList;

	EditSupermarketItemAction(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent e)
	{
		shoppingList.menuListPanel.stopEditing();
		Chapter selection = shoppingList.menuListPanel.getSelectedChapter();
		if (selection != null)
			shoppingList.addMenus(selection);
	}
};
