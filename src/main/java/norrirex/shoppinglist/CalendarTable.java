/*
 * A month-view Swing table that keeps one Calendar as the anchor date, which its model and
 * renderer read back through the date helpers here. cellCalendar turns a cell's day number into a
 * date relative to baseTime. isInSelectedRange uses the mode, taken from preferences or setMode,
 * to decide whether a cell is in the day, week, month or run of days around the anchor. Imports
 * are offered to registered ActionHandlers, and navigation or reset refreshes the model. Dates are
 * keyed as yyyyMMdd strings with a zero-padded month and day.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

public class CalendarTable extends JTable implements DataTransferHandler {

	static DateFormat dateFormat = DateFormat.getDateInstance();
	/**
	 * Reference time in milliseconds for cell dates and month steps; this class reads it but never
	 * assigns it.
	 */
	long baseTime = 0;
	/**
	 * The anchor day's cell, found from the model when the table is built or reset.
	 */
	int anchorRow, anchorColumn;

	MenuArchive calendarData;
	CalendarTableModel calendarModel;
	/**
	 * The anchor date; getDate, the text getters and the range checks all read it.
	 */
	Calendar calendar = Calendar.getInstance();
	public static String[] monthNames = AppUtils.splitOn(Messages.getMessage("calendarMonths"), ',');

	/**
	 * ActionHandlers that receive reset calls and import offers, in the order they were added.
	 */
	protected Vector listeners;
	protected TransferDelegateHandler transferHandler;
	/**
	 * Range mode: 0 and 1 give no range, 2 gives a week, 3 a month, and 4 or more a run of
	 * following days.
	 */
	protected int mode;
	
	public CalendarTable(ListContext store) {

		// With a minimum of one day in the first week, the week that holds a month's first day
		// counts as its first week.
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		calendar.setMinimalDaysInFirstWeek(1);
		listeners = new Vector();
		transferHandler = new TransferDelegateHandler(this, 0);
		// Throws NumberFormatException if the modeAtStartMenu preference is not an integer.
		mode = Integer.parseInt(ShoppingList.getPreference("modeAtStartMenu"));
		setToolTipText(Messages.getMessage("calendarTableTip"));
		
		calendarData = new MenuArchive(store);
		calendarModel = new CalendarTableModel(this);
		setModel(calendarModel);

    	getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    setDefaultRenderer(String.class, new CalendarCellRenderer(this));
        setCellSelectionEnabled(true);    	
	    setShowGrid(true);
	    setBorder(BorderFactory.createLineBorder(Color.BLACK));
	    setGridColor(Color.GRAY);
	    // Today's cell is selected before the selection listener is attached, so this first
	    // selection reaches no listener.
	    anchorRow = calendarModel.rowOf(calendar.get(Calendar.DAY_OF_MONTH));
	    anchorColumn = calendarModel.columnOf(calendar.get(Calendar.DAY_OF_MONTH));
	    changeSelection(anchorRow, anchorColumn, false, false);
	    
        CalendarSelectionListener l = new CalendarSelectionListener(this);
        getSelectionModel().addListSelectionListener(l);
        getColumnModel().getSelectionModel().addListSelectionListener(l);	    

        setTransferHandler(transferHandler);

		// The menu-shortcut keys X, C and V run the standard TransferHandler cut, copy and paste
		// actions, which go through the handler installed above.
		getInputMap().put(KeyStroke.getKeyStroke(
			KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
			TransferHandler.getCutAction().getValue(Action.NAME));
		getActionMap().put(TransferHandler.getCutAction().getValue(Action.NAME),
			TransferHandler.getCutAction());
		    
		getInputMap().put(KeyStroke.getKeyStroke(
			KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
		  	TransferHandler.getCopyAction().getValue(Action.NAME));
		getActionMap().put(TransferHandler.getCopyAction().getValue(Action.NAME),
			TransferHandler.getCopyAction());
		    
		getInputMap().put(KeyStroke.getKeyStroke(
			KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
		  	TransferHandler.getPasteAction().getValue(Action.NAME));
		getActionMap().put(TransferHandler.getPasteAction().getValue(Action.NAME),
			TransferHandler.getPasteAction());
	}

	protected void addListener(ActionHandler h) {
		listeners.add(h);
	}

	/**
	 * Calls reset on every handler, in the order they were registered.
	 */
	protected void notifyListeners() {

    	Enumeration en = listeners.elements();
    	while (en.hasMoreElements())
    		((ActionHandler)en.nextElement()).reset();    		
	}

	/**
	 * Offers the imports to each handler in turn; the first one whose apply returns true ends the
	 * loop, so later handlers never see them.
	 */
	protected boolean matchesAny(Object[] imports) {
		
    	Enumeration en = listeners.elements();
    	while (en.hasMoreElements()) {
    		if (((ActionHandler)en.nextElement()).apply(imports))
    			return true;
    	}
    	return false;
	}

	public void nextMonth() {
		
		// Month steps start from baseTime, not from the anchor, and rely on lenient overflow:
		// setting the month past December rolls into January of the next year.
		calendar.setTimeInMillis(baseTime);
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)+1);
		calendarModel.refresh();
	}
	
	public void previousMonth() {

		calendar.setTimeInMillis(baseTime);
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)-1);
		calendarModel.refresh();
	}	
	
	public Date getDate() {
		return calendar.getTime();
	}
		
	/**
	 * monthNames comes from the comma-separated calendarMonths message and is indexed from 0 for
	 * January, like Calendar.MONTH.
	 */
	public String getMonthName() {
		return monthNames[calendar.get(Calendar.MONTH)];
	}
	
	public String getMonthNumber() {
		return String.valueOf(calendar.get(Calendar.MONTH)+1);
	}
	
	public String getYear() {
		return String.valueOf(calendar.get(Calendar.YEAR));
	}

	public String getDay() {
		return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Returns null unless both a row and a column are selected; the key itself comes from the
	 * anchor calendar, not from the selected cell.
	 */
	public String getSelectedDateKey() {
		
		if (getSelectedRow() == -1 || getSelectedColumn() == -1)
			return null;

		// For example, month 3 and day 7 are padded to 03 and 07, so the key ends in 0307.
		String y = getYear();
		String m = getMonthNumber();
		if (m.length() == 1)
			m = "0" + m;
		
		String j = getDay();
		if (j.length() == 1)
			j = "0" + j;
		
		return y + m + j;
	}

	/**
	 * The same yyyyMMdd keying as getSelectedDateKey, for any Calendar.
	 */
	public static String formatDate(Calendar cal) {

		String y = String.valueOf(cal.get(Calendar.YEAR));
		String m = String.valueOf(cal.get(Calendar.MONTH)+1);
		if (m.length() == 1)
			m = "0" + m;
		
		String j = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		if (j.length() == 1)
			j = "0" + j;
		
		return y + m + j;
	}

	/**
	 * Builds the key through cellCalendar, so cells in the first and last rows can yield keys in
	 * the neighbouring months.
	 */
	public String formatCellDate(int row, int column, int n) {
		
		if (row == -1 || column == -1)
			return null;
		
		Calendar cal = cellCalendar(row, column, n);
		
		String y = String.valueOf(cal.get(Calendar.YEAR));
		String m = String.valueOf(cal.get(Calendar.MONTH)+1);
		if (m.length() == 1)
			m = "0" + m;
		
		String j = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		if (j.length() == 1)
			j = "0" + j;
		
		return y + m + j;
	}

	/**
	 * Builds the date for day number n starting from baseTime. For example, row 0 with n of 30
	 * steps back a month, row 3 with n of 2 steps forward, and row 1 with n of 30 stays put; n of
	 * exactly 7 never changes the month.
	 */
	public Calendar cellCalendar(int row, int column, int n) {
		
		if (row == -1 || column == -1)
			return null;
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(baseTime);
		// High day numbers in the first row belong to the previous month,
		// low day numbers in the last rows to the next one
		if (row == 0 && n > 7)
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)-1);
		else
			if (row > 2 && n < 7)
				cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)+1);
		
		cal.set(Calendar.DAY_OF_MONTH, n);
		return cal;		
	}
	
	/**
	 * Compares the cell's key with today's key; a row or column of -1 gives a null key, so the
	 * result is false.
	 */
	public boolean isToday(int row, int column, int n) {

		String keys = formatCellDate(row, column, n); 
		
		Calendar rightNow = Calendar.getInstance();
		String y = String.valueOf(rightNow.get(Calendar.YEAR));
		String m = String.valueOf(rightNow.get(Calendar.MONTH)+1);
		if (m.length() == 1)
			m = "0" + m;
		
		String j = String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH));
		if (j.length() == 1)
			j = "0" + j;
		
		return (y + m + j).equals(keys);
	}

	/**
	 * Repaints so that range membership is drawn again under the new mode.
	 */
	public void setMode(int mode1) {
		mode = mode1;
		repaint();
	}

	/**
	 * Returns false when no cell is selected at all; otherwise the mode decides.
	 */
	public boolean isInSelectedRange(int row, int column, int n) {
		
		if (row == -1 || column == -1)
			return false;
		
		if (!hasSelection())
			return false;

		// Modes 0 and 1 put no cell in the range.
		if (mode == 0)
			return false;
			
		if (mode == 1)
			return false;
		
		if (mode == 2) {

			int firstDay = 0;
			// Throws NumberFormatException if firstDayWeek is not numeric; values outside 0 to 6
			// leave firstDay at 0.
			switch (Integer.parseInt(ShoppingList.getPreference("firstDayWeek"))) {
			case 0: firstDay = Calendar.SUNDAY; break;
			case 1: firstDay = Calendar.MONDAY; break;
			case 2: firstDay = Calendar.TUESDAY; break;
			case 3: firstDay = Calendar.WEDNESDAY; break;
			case 4: firstDay = Calendar.THURSDAY; break;
			case 5: firstDay = Calendar.FRIDAY; break;
			case 6: firstDay = Calendar.SATURDAY; break;
			default: break;
			}
			
			// Move the cell's date to the anchor's weekday; equal means same week
			Calendar cal = cellCalendar(row, column, n);
			// Example with Monday as the first day: a Thursday cell has diff 3 and a Tuesday
			// anchor has diff2 1, so the cell moves back 2 days and is compared with the anchor to
			// the millisecond.
			int diff = cal.get(Calendar.DAY_OF_WEEK)-firstDay;
			if (diff < 0)
				diff += 7;			
			int diff2 = calendar.get(Calendar.DAY_OF_WEEK)-firstDay;
			if (diff2 < 0)
				diff2 += 7;
			
			cal.add(Calendar.DAY_OF_MONTH, diff2-diff);			
			if (cal.getTimeInMillis() == calendar.getTimeInMillis())
				return true;
			else
				return false;
		}

		// Mode 3 compares only the month field with the anchor's month.
		if (mode == 3) {

			Calendar cal = cellCalendar(row, column, n);				
			if (cal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH))
				return true;
			else
				return false;
		}
		else {

			// Modes from 4 on select a number of days following the anchor day
			Calendar cal = cellCalendar(row, column, n);
			// Mode 4 gives 2 and mode 5 gives 3. With 2, a cell one day after the anchor lands
			// before the anchor when moved back and so is in range; a cell two days after lands
			// exactly on the anchor and is not.
			int nextDaysTo = mode - 4 + 2;			
			if (cal.after(calendar)) {

				cal.add(Calendar.DAY_OF_MONTH, -nextDaysTo);
				if (cal.before(calendar))
					return true;
			}
			return false;
		}		
	}

	/**
	 * Scans every cell and returns true at the first selected one.
	 */
	public boolean hasSelection() {
		
        for (int i=0; i<getRowCount(); i++)
            for (int j=0; j<getColumnCount(); j++)
                if (isCellSelected(i, j))
                	return true;
        return false;
	}
	
	/**
	 * An import succeeds only when a registered handler accepts it.
	 */
	@Override
	public boolean importItems(JComponent target, Object[] imports) {
		
		return matchesAny(imports);
	}
	
	/**
	 * Exports nothing and release does no work, while getExportFlavors still lists the menu copy
	 * and item array flavors.
	 */
	@Override
	public Object[] exportItems(JComponent source) {
		return new Object[0];
	}
	
	@Override
	public void release() {
	}

	@Override
	public DataFlavor[] getImportFlavors(JComponent target) {
		return new DataFlavor[0];
	}
	
	@Override
	public DataFlavor[] getExportFlavors(JComponent source) {
		return new DataFlavor[] {
			  ShoppingList.menuCopyFlavor
			, ShoppingList.itemArrayFlavor
		};
	}

	@Override
	public DataFlavor[] getFlavorsAt(JComponent source, int pos) {
		return new DataFlavor[0];
	}

	@Override
	public Object[] exportItemsAt(JComponent source, int pos) {
		return new Object[0];
	}	

	/** The selected date, or null when no day is selected. */
	public Date getSelectedDate() {
		// Any selected cell yields the anchor calendar's date.
		return hasSelection() ? getDate() : null;
	}

	/** The month and year shown. */
	public String getDateText() {
		return getMonthName() + " " + getYear();
	}

	/** The selected date, written out. */
	public String getKeyText() {
		return hasSelection() ? dateFormat.format(getDate()) : "";
	}

	/** Shows the current month again with today as the anchor day. */
	public void reset() {
		// A new Calendar replaces the anchor, so the week settings must be set again. The model is
		// refreshed before the anchor cell is looked up, so that its row and column match the new
		// month.
		calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		calendar.setMinimalDaysInFirstWeek(1);
		calendarModel.refresh();
		anchorRow = calendarModel.rowOf(calendar.get(Calendar.DAY_OF_MONTH));
		anchorColumn = calendarModel.columnOf(calendar.get(Calendar.DAY_OF_MONTH));
		notifyListeners();
		repaint();
	}
}
