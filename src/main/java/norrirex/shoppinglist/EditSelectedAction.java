/*
 * Ends any edit in the library panel and passes its selected chapter, which may be null, to
 * addMenus on the shared ShoppingList.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditSelectedAction implements ActionListener
{
	final ShoppingList shoppingList;

	EditSelectedAction(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent e)
	{
		shoppingList.libraryPanel.stopEditing();
		Chapter selection = shoppingList.libraryPanel.getSelectedChapter();
		shoppingList.addMenus(selection);
	}
};
