package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Draws cell values in a fixed-size label with horizontal padding. */
class PaddedLabelRenderer implements TableCellRenderer {

	JLabel label;
	public PaddedLabelRenderer(int width, int height) {
		label = new SizedLabel("", width, height);
		label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		label.setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int colIndex) {
		// Configure the component with the specified value
		if (value == null)
			label.setText("");
		else label.setText(value.toString());

		if (isSelected)
			label.setBackground(ShoppingList.highlightColor);
		else label.setBackground(Color.WHITE);

		// don't react to editing
		return label;
	}
}
