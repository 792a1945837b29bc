/*
 * Forwards any event to selectMenusFromLibrary on the shared ShoppingList, without stopping an
 * edit first.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowOptionsAction implements ActionListener
{
	final ShoppingList shoppingList;

	ShowOptionsAction(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent arg0)
	{
		shoppingList.selectMenusFromLibrary();
	}
};
