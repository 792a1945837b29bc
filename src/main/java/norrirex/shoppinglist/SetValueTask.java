package norrirex.shoppinglist;

/**
 * Calls the calendar's value set method with a given value
 */
class SetValueTask implements Runnable{
	final double value;
	final int index;
	SetValueTask(double value, int index){
		this.value = value;
		this.index = index;
	}
	public void run() {
		ShoppingList.calendarWidget.setProgressValue(value, index);
	}
}
