package norrirex.shoppinglist;

/**
 * Calls the calendar's named value removal method with a given name
 */
class RemoveNamedTask implements Runnable{
	final String name;
	final int index;
	RemoveNamedTask(String name, int index){
		this.name = name;
		this.index = index;
	}
	public void run() {
		ShoppingList.calendarWidget.showMessage(name, index);
	}
}
