package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Table cell renderer showing numbers right-aligned in a column of the given
  * width, without trailing zeros; zero shows as an empty cell. */
class NumberRenderer extends DefaultTableCellRenderer {
	private static NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH);
	static {
		format.setMaximumFractionDigits(3);
		format.setGroupingUsed(false);
	}
	private int width;

	NumberRenderer(int width) {
		this.width = width;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof Number)
			setText(((Number) value).doubleValue() == 0 ? "" : format.format(((Number) value).doubleValue()));
		return this;
	}

	public Dimension getPreferredSize() {
		return new Dimension(width, super.getPreferredSize().height);
	}
}
