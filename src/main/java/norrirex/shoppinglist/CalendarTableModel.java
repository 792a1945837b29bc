package norrirex.shoppinglist;

import java.util.Calendar;

import javax.swing.table.AbstractTableModel;

/**
 * A TableModel of an ordinary monthly gregorian calendar. The columns are fixed to the seven days of the week. 
 * The rows are variable and up to 6 due to varying months lengths and due to displaying also the previous 
 * month's days at the beginning and the next months at the end to have room in the 42 cells grid. 
 */
class CalendarTableModel extends AbstractTableModel {
	String[] columnHeaders = AppUtils.splitOn(Messages.getMessage("calendarColumnHeaders"), ',');
	int daysInMonth, daysInPrevMonth;
	int firstDayOffset;
	final CalendarTable table;
	
    public CalendarTableModel(CalendarTable calendar) {
    	super();
    	table = calendar;										 
		refresh();			 								   
	}
	// necessary when the base date changes
	public void refresh() {
		long millis = table.calendar.getTimeInMillis();
		Calendar tempCal = Calendar.getInstance();
		tempCal.setTimeInMillis(millis);
		tempCal.set(Calendar.DAY_OF_MONTH, 1);
		// Sunday gives offset 0, so the column headers must start with Sunday.
		firstDayOffset = tempCal.get(Calendar.DAY_OF_WEEK)-1;
		// baseTime is always the first day of the displayed month.
		table.baseTime = tempCal.getTimeInMillis();
		daysInMonth = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Day 1 exists in every month, so stepping back is always valid; January rolls to the
		// previous December.
		tempCal.set(Calendar.MONTH, tempCal.get(Calendar.MONTH) - 1);
		daysInPrevMonth = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		fireTableDataChanged();
	}
	public String getColumnName(int column) {
		return columnHeaders[column];
	}
	public int getRowCount() {
		// Example: 31 days with offset 5 gives (31+5-1)/7+1 = 6 rows. 28 days with offset 0 gives
		// 4 rows.
		return (daysInMonth + firstDayOffset - 1)/getColumnCount()+1;
	}
	public int getColumnCount() {
		return 7;
	}
	public Object getValueAt(int row, int column) {
		// Example: with offset 3, cell (0,0) gives -2, which in a month after a 30-day month shows
		// 28.
		int dayOfMonth = row * getColumnCount() + column + 1 - firstDayOffset;
		if (dayOfMonth < 1) {
			return String.valueOf(daysInPrevMonth+dayOfMonth);
		} else if (dayOfMonth > daysInMonth) {
			return String.valueOf(dayOfMonth-daysInMonth);
		} else {
			return String.valueOf(dayOfMonth);
		}
	}
	public Class getColumnClass(int column) {
		return String.class; // to the renderer that string is the number of the day in the grid
	}
	public int rowOf(int dayOfMonth) {
		// Inverse of getValueAt for days of the current month. Example: day 1 with offset 3 is row
		// 0, column 3.
		return (dayOfMonth + firstDayOffset - 1)/getColumnCount();
	}
	public int columnOf(int dayOfMonth) {
		return (dayOfMonth + firstDayOffset - 1) % getColumnCount();
	}
}
