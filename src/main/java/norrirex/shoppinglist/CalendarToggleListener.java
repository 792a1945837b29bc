package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the calendar toggle button, changing its icon 
 * and hiding / showing the calendar when it gets pushed
 * 
 */
class CalendarToggleListener implements ActionListener{
	final ShoppingList list;
	
	CalendarToggleListener(ShoppingList list){
		this.list = list;
	}

	/**
	 * The current visibility decides the direction. The icon and tooltip are set to what the next
	 * press will do: show when hidden, hide when shown.
	 */
	public void actionPerformed(ActionEvent e) {
		if(list.isCalendarVisible()){
			ShoppingList.calendarToggleButton.setIcon(list.showCalendarIcon);
			ShoppingList.calendarToggleButton.setToolTipText(Messages.getMessage("showCalendarMenuItem"));
			list.hideCalendar();
		}
		else{
			ShoppingList.calendarToggleButton.setIcon(list.hideCalendarIcon);
			ShoppingList.calendarToggleButton.setToolTipText(Messages.getMessage("hideCalendarMenuItem"));
			list.showCalendar();
		}
	}

}
