/*
 * Ends any library edit, then shows menuPopup over libraryPanel at the libraryButton's right edge
 * and top: a button at (10, 5) with width 80 opens it at (90, 5).
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPopupAction implements ActionListener
{
	final ShoppingList shoppingList;

	ShowPopupAction(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent arg0)
	{
		shoppingList.libraryPanel.stopEditing();
		shoppingList.menuPopup.show(shoppingList.libraryPanel, 
			shoppingList.libraryButton.getLocation().x + shoppingList.libraryButton.getWidth(),
			shoppingList.libraryButton.getLocation().y);
	}
};
