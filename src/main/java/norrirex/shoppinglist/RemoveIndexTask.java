package norrirex.shoppinglist;

/**
 * Calls the calendar's value removal method with a given index
 */
class RemoveIndexTask implements Runnable{
	final int index;
	RemoveIndexTask(int index){
		this.index = index;
	}
	public void run() {
		ShoppingList.calendarWidget.clearAtLevel(index);
	}
}
