/*
 * While counter is 0, reset enables addFromLibraryItem only if the calendar has a date selected;
 * apply always returns false.
 */
package norrirex.shoppinglist;

class SelectionStateListener2 implements ActionHandler
{
	final ShoppingList shoppingList;

	SelectionStateListener2(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public void reset()
	{
		if (shoppingList.counter == 0)
			shoppingList.addFromLibraryItem.setEnabled(shoppingList.calendarPanel.getDateSelector().hasSelection());
	}

	public boolean apply(Object[] items)
	{
		return false;
	}
};
