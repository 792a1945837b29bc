/*
 * On each tab switch, first stops editing on the panel being left, which counter still identifies,
 * then stores the new index in counter. Tab 1 reselects the menu and disables both library items.
 * Other tabs reload the library and enable those items based on the date selection and the table
 * row selection, where -1 means no row.
 */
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
			shoppingList.menuListPanel.selectMenu(true, false);
			shoppingList.addFromLibraryItem.setEnabled(false);
			shoppingList.addToLibraryItem.setEnabled(false);
		}
		else
		{
			shoppingList.libraryPanel.loadMenu(false);
			shoppingList.addFromLibraryItem.setEnabled(shoppingList.calendarPanel.getDateSelector().hasSelection());
			shoppingList.addToLibraryItem.setEnabled(shoppingList.libraryPanel.getChapterTable().getSelectedRow() != -1);
		}
		ShoppingList.controller.getMenuPanel().getView().updateButtons();
	}
};
