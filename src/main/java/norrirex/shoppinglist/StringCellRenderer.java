/*
 * Renders table cells through one shared label. It paints the highlight background only for
 * selected rows and adds a tooltip when the text is wider than the table's visible area.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Renders string values in a table cell, highlighting selected rows
  * and showing a tooltip for text wider than the table. */
public class StringCellRenderer implements TableCellRenderer {
	JLabel label = new JLabel();
	FontMetrics metrics;
		
	public StringCellRenderer() {
		metrics = label.getFontMetrics(label.getFont());
		// The background is set once; toggling opacity below decides whether it is painted.
		label.setBackground(ShoppingList.highlightColor);
	}
		
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int colIndex) {
		if (value == null) {
			try {
				throw new Exception("StringTableCellRenderer.getTableCellRendererComponent, called with null!!");
			} catch (Exception e) {
				e.printStackTrace();
				label.setText("NULL");
			}
		}
		else label.setText((String)value);
			
		if (isSelected)
			label.setOpaque(true);
		else label.setOpaque(false);
		// Measured with the metrics of the label's font as it was at construction.
		if (metrics.stringWidth(label.getText()) > table.getVisibleRect().getWidth())
			label.setToolTipText(label.getText());
		else label.setToolTipText(null);
		return label;
	}
}
