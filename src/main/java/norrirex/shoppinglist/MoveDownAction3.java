/*
 * Ends any edit in the library panel and emails the selected chapter through
 * DocumentExporter.emailMenuOrRecipes; with no selection it does nothing.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownAction3 implements ActionListener
{
	final ShoppingList shoppingList;

	MoveDownAction3(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void actionPerformed(ActionEvent e)
	{
		shoppingList.libraryPanel.stopEditing();
		Chapter selection = shoppingList.libraryPanel.getSelectedChapter();
		if (selection != null)
			DocumentExporter.emailMenuOrRecipes(selection);
	}
};
