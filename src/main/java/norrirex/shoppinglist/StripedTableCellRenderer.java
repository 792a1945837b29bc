/*
 * Draws table cells as centered bold labels with a light gray or white background that alternates
 * by column rather than by row, and shows null values as empty text.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class StripedTableCellRenderer implements TableCellRenderer {

    private Color evenRowColor = new Color(230, 230, 230);
    private Color oddRowColor = Color.white;
    JLabel label;

    public StripedTableCellRenderer() {
        // This one label is returned for every cell, so each call must reset both its background
        // and its text.
        label = new JLabel("", JLabel.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        // The border always uses the even-column gray, so white odd columns still get a gray
        // outline.
        label.setBorder(BorderFactory.createLineBorder(evenRowColor));
        label.setOpaque(true);
        label.setBackground(evenRowColor);

    }
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        //Alternate the background from one column to the next
        if (column % 2 == 0){
            label.setBackground(evenRowColor);
        } else {
            label.setBackground(oddRowColor);
        }

        //Return the JLabel which renders the cell.
        if (value == null) {
            label.setText("");
        } else {
            label.setText(value.toString());
        }
        return label;
    }
}
