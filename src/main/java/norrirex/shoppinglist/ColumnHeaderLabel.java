/*
 * A header label that spans one or more table columns and takes as its width the sum of those
 * columns' current widths, so a row of these labels lines up over a table shown without its own
 * header. In renderer style it copies opacity, colours, border and font from the table's saved
 * default header renderer; otherwise it is bold with a two-pixel black underline.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class ColumnHeaderLabel extends JLabel {
	int[] columnIndexes;
	final ShoppingListTable table;

	public ColumnHeaderLabel(ShoppingListTable table, String text, int columnIndex, int[] columnIndexes, boolean rendererStyle) {
		super(text, JLabel.CENTER);
		this.table = table;
		this.columnIndexes = columnIndexes;
		if (rendererStyle) {
			// Uses a placeholder value and row -1 only to get a styled component to copy from.
			Component c = table.headerRenderer.getTableCellRendererComponent(table, "toto", false, true, -1, columnIndex);
			if (c instanceof JLabel) {
				JLabel l = (JLabel) c;
				this.setOpaque(l.isOpaque());
				this.setForeground(l.getForeground());
				this.setBackground(l.getBackground());
				this.setBorder(l.getBorder());
				this.setFont(l.getFont());
			}
		} else {
			setFont(getFont().deriveFont(Font.BOLD));
			setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.black));		
		}
	}

	public void setText(String text) {
		// The JLabel constructor calls this override too, so the initial text also gets the HTML
		// prefix that centres and wraps it.
		super.setText("<HTML><CENTER>" + text);
	}

	private int totalColumnWidth() {
		int total = 0;
		for (int i = 0; i < columnIndexes.length; i++) {
			// Model indexes go through modelToViewIndex; buildInfoPanel passes 7 and 8 only when
			// the cost columns are shown, so the lookup has a view column.
			total += table.getColumnModel().getColumn(table.modelToViewIndex[columnIndexes[i]]).getWidth();
		}
		return total;
	}

	public Dimension getPreferredSize() {
		// Width always follows the columns; height comes from the normal label size.
		return new Dimension(totalColumnWidth(), super.getPreferredSize().height);
	}

	public Dimension getMinimumSize() {
		return new Dimension(totalColumnWidth(), super.getMinimumSize().height);
	}

	public Dimension getMaximumSize() {
		return new Dimension(totalColumnWidth(), super.getMaximumSize().height);
	}

}
