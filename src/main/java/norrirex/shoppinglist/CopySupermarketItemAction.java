/*
 * Ends any edit in the menu list panel, then prints the selected chapter through
 * DocumentExporter.printMenus; nothing happens when no chapter is selected.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopySupermarketItemAction implements ActionListener
{
	final ShoppingList shoppingList;

	CopySupermarketItemAction(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent e)
	{
		shoppingList.menuListPanel.stopEditing();
		Chapter selection = shoppingList.menuListPanel.getSelectedChapter();
		if (selection != null)
			DocumentExporter.printMenus(selection);
	}
};
