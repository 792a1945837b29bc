package norrirex.shoppinglist;

/**
 * Calls the calendar's item addition method with a name and a value
 */
class AddItemTask2 implements Runnable{
	final String name;
	final double value;
	final boolean isDefault;
	final int duration;
	AddItemTask2(String name, double value, boolean isDefault, int duration){
		this.name = name;
		this.value = value;
		this.isDefault = isDefault;
		this.duration = duration;
	}
	public void run() {
		ShoppingList.calendarWidget.setProgress(name, value, isDefault, duration);
	}
}
