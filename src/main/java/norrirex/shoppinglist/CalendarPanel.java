package norrirex.shoppinglist;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The menu calendar under the main window's tabs: the month shown in the
 * calendar table, with the date selected in it. Its table is the date
 * selector of the menus tab.
 */
public class CalendarPanel extends JPanel {

	CalendarTable table;
	JLabel dateLabel;
	JLabel keyLabel;

	public CalendarPanel(ListContext context) {
		super(new BorderLayout());
		table = new CalendarTable(context);
		dateLabel = new JLabel(table.getDateText(), SwingConstants.CENTER);
		keyLabel = new JLabel(table.getKeyText(), SwingConstants.CENTER);
		JButton todayButton = new JButton(Messages.getMessage("todayButton"));
		todayButton.addActionListener(new SelectionResetListener(this));

		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(keyLabel, BorderLayout.CENTER);
		bottom.add(todayButton, BorderLayout.EAST);
		add(dateLabel, BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
	}

	/** The calendar table where the menu dates are chosen. */
	public CalendarTable getDateSelector() {
		return table;
	}

	/** The component that paints the calendar. */
	public CalendarTable getPanel() {
		return table;
	}
}
