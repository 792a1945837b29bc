/*
 * Forwards any event to addSelectedMenusToLibrary on the shared ShoppingList, without stopping an
 * edit first.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowHelpAction implements ActionListener
{
	final ShoppingList shoppingList;

	ShowHelpAction(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent arg0)
	{
		shoppingList.addSelectedMenusToLibrary();
	}
};
