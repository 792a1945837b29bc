package norrirex.shoppinglist;

/**
 * Calls the calendar's string addition method with a given name
 */
class AddStringTask implements Runnable{
	final String name;
	final boolean isDefault;
	final int duration;
	AddStringTask(String name, boolean isDefault, int duration){
		this.name = name;
		this.isDefault = isDefault;
		this.duration = duration;
	}
	public void run() {
		ShoppingList.calendarWidget.setStatus(name, isDefault, duration);
	}
}
