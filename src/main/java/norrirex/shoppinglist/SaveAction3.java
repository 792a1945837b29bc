/*
 * Asks the application controller to commit its current tab, whatever the event.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveAction3 implements ActionListener
{
	final ShoppingList shoppingList;

	SaveAction3(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent e)
	{
		ShoppingList.getController().commitCurrentTab();
	}
};
