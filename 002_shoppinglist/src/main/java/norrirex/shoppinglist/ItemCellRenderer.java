package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders the entries of a menu table. Recipes with portions show their portion count.
 */
@SuppressWarnings("serial")
class ItemCellRenderer extends StringCellRenderer {
    final MenuPanel owner;
    ItemCellRenderer(MenuPanel owner) {
        this.owner = owner;
    }
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value == null) return label;
        Recipe rec = (Recipe) ((SingleColumnTableModel) owner.menuTable.getModel()).getElement(row, column);
        if (rec instanceof BoldHtmlDocument) {
            label.setText(((BoldHtmlDocument)rec).getOpenTag() + label.getText()
                    + ((BoldHtmlDocument)rec).getCloseTag());
        } else {
            if (rec.getPortions() != 0) {
                if (rec.getPortions() == 1)
                    label.setText(rec.getName() + " (" + String.valueOf(rec.getPortions()) + ")");
                else
                    label.setText(rec.getName() + " (" + String.valueOf(rec.getPortions()) + ")");
            }
            if (ClipboardTransferHandler.stringWidth(label.getText()) > table.getVisibleRect().getWidth())
                label.setToolTipText(label.getText());
            else
                label.setToolTipText(null);
        }
        return label;
    }

}
