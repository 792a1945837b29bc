/*
 * Ends any edit in the library panel and prints the selected chapter through
 * DocumentExporter.printMenus; with no selection it does nothing.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpAction3 implements ActionListener
{
	final ShoppingList shoppingList;

	MoveUpAction3(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent e)
	{
		shoppingList.libraryPanel.stopEditing();
		Chapter selection = shoppingList.libraryPanel.getSelectedChapter();
		if (selection != null)
			DocumentExporter.printMenus(selection);
	}
};
