package norrirex.shoppinglist;

/**
 * Calls the calendar's select method with a given index
 */
class SelectIndexTask implements Runnable{
	final int index;
	SelectIndexTask(int index){
		this.index = index;
	}
	public void run() {
		ShoppingList.calendarWidget.pushLevel(index);
	}
}
