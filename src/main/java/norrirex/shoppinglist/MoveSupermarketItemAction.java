/*
 * Ends any edit in the menu list panel and emails the selected chapter through
 * DocumentExporter.emailMenuOrRecipes, skipping the call when nothing is selected.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveSupermarketItemAction implements ActionListener
{
	final ShoppingList shoppingList;

	MoveSupermarketItemAction(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent e)
	{
		shoppingList.menuListPanel.stopEditing();
		Chapter selection = shoppingList.menuListPanel.getSelectedChapter();
		if (selection != null)
			DocumentExporter.emailMenuOrRecipes(selection);
	}
};
