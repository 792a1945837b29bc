package norrirex.shoppinglist;

import javax.swing.ImageIcon;

/**
 * Calls the calendar's icon update method 
 */
class SetIconTask implements Runnable{
	/**
	 * As a Runnable, this can be queued to run on the Swing event thread.
	 */
	final ImageIcon icon;
	SetIconTask(ImageIcon icon){
		this.icon = icon;
	}
	public void run() {
		ShoppingList.calendarWidget.setIcon(icon);
	}
}
