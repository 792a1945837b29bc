package norrirex.shoppinglist;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener2 implements ChangeListener
{
	final ShoppingList shoppingList;

	TabChangeListener2(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void stateChanged(ChangeEvent arg0)
	{
		if (shoppingList.counter == 0)
			shoppingList.libraryPanel.stopEditing();
		else
			shoppingList.menuListPanel.stopEditing();
		shoppingList.counter = shoppingList.tabbedPane.getSelectedIndex();
		if (shoppingList.counter == 1)
		{
			shoppingList.menuListPanel.refreshTable(true, false);
			shoppingList.addFromLibraryItem.setEnabled(false);
			shoppingList.addToLibraryItem.setEnabled(false);
		}
		else
		{
			shoppingList.libraryPanel.refreshTable(false);
			shoppingList.addFromLibraryItem.setEnabled(shoppingList.calendarPanel.getCurrentCell().isEditable());
			shoppingList.addToLibraryItem.setEnabled(shoppingList.libraryPanel.getTable().getSelectedRow() != -1);
		}
		ShoppingList.controller.getToolbar().updateButtons();
	}
};
