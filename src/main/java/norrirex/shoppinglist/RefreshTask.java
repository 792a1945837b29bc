package norrirex.shoppinglist;

/**
 * Calls the calendar's refresh method
 */
class RefreshTask implements Runnable{
	public void run(){
		ShoppingList.calendarWidget.hideAll();
	}
}
