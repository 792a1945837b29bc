/*
 * Ignores the event details and just calls beforeChange on the static ShoppingList.controller.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction3 implements ActionListener
{
	final ShoppingList shoppingList;

	RefreshAction3(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent e)
	{
		ShoppingList.controller.beforeChange();
	}
};
