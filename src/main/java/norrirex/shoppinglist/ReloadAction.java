/*
 * Calls beforeChange on the static ShoppingList.controller for any event, so it behaves the same
 * as RefreshAction3.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadAction implements ActionListener
{
	final ShoppingList shoppingList;

	ReloadAction(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent arg0)
	{
		ShoppingList.controller.beforeChange();
	}
};
