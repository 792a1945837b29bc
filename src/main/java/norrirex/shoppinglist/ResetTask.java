package norrirex.shoppinglist;

/**
 * Calls the calendar's reset method
 */
class ResetTask implements Runnable{
	public void run() {
		ShoppingList.calendarWidget.popLevel();
	}
}
