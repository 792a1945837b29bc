package norrirex.shoppinglist;

/**
 * Calls the calendar's value name set method 
 */
class SetNameTask implements Runnable{
	final String name;
	final int index;
	SetNameTask(String name, int index){
		this.name = name;
		this.index = index;
	}
	public void run() {
		ShoppingList.calendarWidget.setText(name, index);
	}
}
