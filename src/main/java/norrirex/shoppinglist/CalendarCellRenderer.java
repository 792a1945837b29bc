package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renders cells in a CalendarTable.
 */
public class CalendarCellRenderer implements TableCellRenderer {
	JLabel label;
	Font plainFont;
	Font boldFont;
	Color invalidColor;
	Color validColor;
	Color defaultColor;
	final CalendarTable calendar;
	
    public CalendarCellRenderer(CalendarTable calendar) {
    	this.calendar = calendar;
    	label = new JLabel("", SwingConstants.RIGHT);
		plainFont = label.getFont().deriveFont(Font.PLAIN);
		boldFont = plainFont.deriveFont(Font.BOLD);
		invalidColor = new Color(0xff, 0xe6, 0xe6);
		validColor = new Color(0xe6, 0xff, 0xe6);
		defaultColor = Color.WHITE;
		label.setOpaque(true);
    }
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int colIndex) {
    	if (null==value) {
    		try{
    			throw new Exception("CalendarJTable$CalendarTableCellRenderer.getTableCellRendererComponent, called with null!!");
    		} catch(Exception ex) {
    			ex.printStackTrace();
    			return new JLabel("NULL"); // The JLabel should never appear - unless Java calenders are broken!
    		}
    	}
		label.setText((String) value+' ');
		int valueInt = (Integer.parseInt((String)value));
		if (rowIndex == 0 && valueInt > 7) { // first row that is from the last month in the gregorian calendar
			label.setForeground(Color.GRAY);
		} 
		else if (rowIndex > 2 && valueInt < 7) { // last row that is from the next month in the gregorian calendar
			label.setForeground(Color.GRAY);
		} else {
			label.setForeground(Color.BLACK);
		}
		
		// Display valid dates in light green, invalid in light red
		if (isSelected) {
			label.setBackground(ShoppingList.highlightColor);
		} else if (calendar.isInSelectedRange(rowIndex, colIndex, valueInt)) {
			label.setBackground(validColor);
		} else if (calendar.isToday(rowIndex,	colIndex, valueInt)){
			label.setBackground(invalidColor);
		} else {
			label.setBackground(defaultColor);
		}
		
		// Colour dates in bold if there's information entered for the date
		String keyDate = calendar.formatCellDate(rowIndex, colIndex, valueInt);
		File keyFile = new File(new File(MenuPanel.menusDirectory, calendar.getYear()), keyDate+".scb");
		label.setFont(plainFont);
		if (keyFile.exists()) {
			try {
				calendar.calendarData.loadMenu(calendar.getYear(), keyDate);
				if (calendar.calendarData.getRecipeCount() > 0) {
					label.setFont(boldFont);
				} 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return label;
	}
}
