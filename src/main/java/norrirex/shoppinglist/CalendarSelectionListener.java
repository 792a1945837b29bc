/*
 * Turns a cell selected by the user in the calendar grid into a date on the table's calendar and
 * notifies its listeners. Clearing the selection resets the anchor and notifies as well.
 */
package norrirex.shoppinglist;

import java.util.Calendar;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Reacts to changes in the selected date in a CalendarTable 
 */
public class CalendarSelectionListener implements ListSelectionListener {
	final CalendarTable calendarTable;
    public CalendarSelectionListener(CalendarTable calendarTable) {
    	this.calendarTable = calendarTable;
    }

	public void valueChanged(ListSelectionEvent e) {
		int row = calendarTable.getSelectedRow();	
		int column = calendarTable.getSelectedColumn();
		if ((row!=-1)&&(column!=-1)) {
			if (calendarTable.anchorRow!=row||calendarTable.anchorColumn!=column) { 
				// otherwise the selection change event was fired by the calendar, not the user
				calendarTable.anchorRow = row;
				calendarTable.anchorColumn = column;
				int valueInt = Integer.parseInt((String)calendarTable.getModel().getValueAt(row,column));
				// Start from baseTime, which the model sets to the first of the displayed month,
				// so the month shift below is relative to that month.
				calendarTable.calendar.setTimeInMillis(calendarTable.baseTime);
				// A day above 7 in the first row belongs to the previous month, and a day below 7
				// in row 3 or later belongs to the next one. For example, 30 in row 0 moves back
				// one month and then sets the date to 30.
				if (row == 0 		 && valueInt > 7 ) {
					calendarTable.calendar.set(Calendar.MONTH, calendarTable.calendar.get(Calendar.MONTH)-1);											   
				} else if (row > 2 		   && valueInt < 7 ) {
					calendarTable.calendar.set(Calendar.MONTH, calendarTable.calendar.get(Calendar.MONTH)+1);																	   
				}
				calendarTable.calendar.set(Calendar.DATE, valueInt);
				calendarTable.notifyListeners();
				calendarTable.requestFocus();
			}
		} else {
			calendarTable.anchorRow = -1;
			calendarTable.anchorColumn = -1;
			calendarTable.notifyListeners();
		}
		calendarTable.repaint();
	}
}
