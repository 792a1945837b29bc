/*
 * Renders table cells in two modes chosen by the constructor. With a menu panel it shows recipe
 * names from the panel's recipe table, wrapping bold documents in their tags, adding a portion
 * count when it is nonzero, and setting a tooltip when the text is wider than the visible area.
 * With a ShoppingListTable it renders costing rows instead, taking text, alignment, font, icon and
 * colors from the model column and the row's costing item, and returning a check box for column 1.
 * Both modes reuse the label inherited from StringCellRenderer.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renders the entries of a menu table. Recipes with portions show their portion count.
 */
@SuppressWarnings("serial")
class ItemCellRenderer extends StringCellRenderer {
    /**
     * Null in costing mode, where the recipe table is not consulted.
     */
    final MenuPanel owner;
    // the costing table rendered (ShoppingListTable's renderer), or null for a menu table
    final ShoppingListTable costTable;
    /**
     * The fonts and the check box are created only by the costing constructor and stay null in
     * menu mode.
     */
    Font baseFont;
    Font boldFont;
    JCheckBox checkBox;
    /**
     * Menu mode: costTable stays null, so every call takes the recipe-name path.
     */
    ItemCellRenderer(MenuPanel owner) {
        this.owner = owner;
        this.costTable = null;
    }
    /**
     * Costing mode: the bold font is derived from the label's current font, and the check box is
     * transparent with the table's background color.
     */
    ItemCellRenderer(ShoppingListTable table) {
        this.owner = null;
        this.costTable = table;
        baseFont = label.getFont();
        boldFont = baseFont.deriveFont(Font.BOLD);
        checkBox = new JCheckBox();
        label.setOpaque(true);
        checkBox.setOpaque(false);
        checkBox.setBackground(table.backgroundColor);
    }
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Costing mode skips the superclass rendering entirely.
        if (costTable != null) return getCostingCellComponent(table, value, row, column);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // A null value keeps whatever the superclass rendered.
        if (value == null) return label;
        // The recipe comes from the owner's recipe table model at this row and column, not from
        // the value argument, so that model must match the table being rendered.
        Recipe rec = (Recipe) ((SingleColumnTableModel) owner.recipeTable.getModel()).getElement(row, column);
        // Bold entries wrap the superclass text in their open and close tags and get no tooltip
        // handling.
        if (rec instanceof BoldHtmlDocument) {
            label.setText(((BoldHtmlDocument)rec).getOpenTag() + label.getText()
                    + ((BoldHtmlDocument)rec).getCloseTag());
        } else {
            // A nonzero portion count replaces the text with the name and the count; e.g. Soup
            // with 4 portions shows "Soup (4)".
            if (rec.getPortions() != 0) {
                if (rec.getPortions() == 1)
                    label.setText(rec.getName() + " (" + String.valueOf(rec.getPortions()) + ")");
                else
                    label.setText(rec.getName() + " (" + String.valueOf(rec.getPortions()) + ")");
            }
            // The full text becomes a tooltip only when it is wider than the table's visible
            // width; clearing it otherwise stops a tooltip from an earlier cell sticking to the
            // shared label.
            if (metrics.stringWidth(label.getText()) > table.getVisibleRect().getWidth())
                label.setToolTipText(label.getText());
            else
                label.setToolTipText(null);
        }
        return label;
    }

    // renders a cell of a costing table: icons, check boxes and the colors of the row's costing state
    Component getCostingCellComponent(JTable table, Object value, int row, int column) {
        // A null value prints a stack trace and returns a fresh placeholder label instead of the
        // shared one.
        if (value == null) {
            try {
                throw new Exception("CostingPane$CostDataRenderer.getTableCellRendererComponent, called with null!!");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new JLabel("NULL");
        }

        int logicalColumn = table.getColumnModel().getColumn(column).getModelIndex();

        // Icon and font are reset first because the same label serves every cell.
        label.setIcon(null);
        label.setFont(baseFont);
        if (logicalColumn == 0) {
            label.setText("");
        } else if (logicalColumn == 1) {
            // Column 1 holds a Boolean for the check box; the label text is cleared because text
            // rows return the label for this column.
            checkBox.setSelected(((Boolean) value).booleanValue());
            label.setText("");
        } else if (logicalColumn == 10 || logicalColumn == 9 || logicalColumn == 11) {
            // Columns 9, 10 and 11 are right-aligned with two trailing spaces as padding.
            label.setText((String) value + "  ");
            label.setHorizontalAlignment(JLabel.RIGHT);
        } else if (logicalColumn == 3 || logicalColumn == 5 || logicalColumn == 7) {
            // Columns 3, 5 and 7 blank out a value that is exactly "0" after trimming; e.g. " 0 "
            // shows blank, while "0.0" is still shown.
            if ("0".equals(((String) value).trim())) {
                label.setText("");
            } else {
                label.setText((String) value);
            }
            label.setHorizontalAlignment(JLabel.RIGHT);
        } else if (logicalColumn == 2) {
            label.setText("  " + (String) value);
            label.setHorizontalAlignment(JLabel.LEFT);
        } else {
            label.setText((String) value);
            label.setHorizontalAlignment(JLabel.LEFT);
        }

        // Colors go back to their defaults before the row type may change them.
        label.setForeground(Color.black);
        label.setBackground(costTable.backgroundColor);
        // The row's costing item decides the styling; the type tests run in order, so an item that
        // matches an earlier test never reaches a later one.
        CostingItem item = costTable.getItem(row);
        if (item instanceof TextItem) {
            label.setFont(boldFont);
        } else if (item instanceof NamedSubtotal) {
            label.setBackground(costTable.grayRowColor);
            if (logicalColumn == 2) {
                label.setText("  " + (String) value);
                label.setFont(boldFont);
            } else if (logicalColumn == 10 || logicalColumn == 11) {
                label.setText((String) value + "  ");
                label.setFont(boldFont);
            }
            return label;
        } else if (item instanceof Subtotal) {
            label.setBackground(costTable.lightBlueRowColor);
            if (logicalColumn == 2) {
                label.setText("  " + (String) value);
                label.setFont(boldFont);
            } else if (logicalColumn == 10 || logicalColumn == 11) {
                label.setText((String) value + "  ");
                label.setFont(boldFont);
            }
            return label;
        } else if (item instanceof FixedAmountItem) {
            return label;
        } else if (item instanceof GroupHeader && logicalColumn != 1) {
            if (logicalColumn == 0) {
                if (((GroupHeader) item).isExpanded()) {
                    label.setIcon(Dialogs.expandedIcon);
                } else {
                    label.setIcon(Dialogs.collapsedIcon);
                }
            } else {
                label.setText("  " + (String) value);
                label.setFont(boldFont);
            }
        } else {
            // With icons enabled, column 0 of a recipe item shows the full wand when editable;
            // otherwise, if a quantity is set, it shows partial when printable, mixed when
            // costable, or the view icon; an unset quantity shows no icon.
            if (logicalColumn == 0) {
                if (item instanceof RecipeItem && costTable.showIcons) {
                    if (item.isEditable()) {
                        label.setIcon(ShoppingListTable.magicWandIconFull);
                    } else if (!item.isQuantityUnset()) {
                        if (item.isPrintable()) {
                            label.setIcon(ShoppingListTable.magicWandIconPartial);
                        } else if (item.isCostable()) {
                            label.setIcon(ShoppingListTable.magicWandIconMixed);
                        } else {
                            label.setIcon(ShoppingListTable.viewIcon);
                        }
                    }
                }
            } else if (item.isEditable()) {
                label.setForeground(costTable.redTextColor);
                checkBox.setForeground(costTable.redTextColor);
            } else if (item.isQuantityUnset() || item.isPrintable()) {
                label.setForeground(costTable.blueTextColor);
                checkBox.setForeground(costTable.blueTextColor);
            } else if (item.isCostable()) {
                label.setForeground(costTable.greenTextColor);
                checkBox.setForeground(costTable.greenTextColor);
            }
        }

        // Every row that reaches this point returns the check box for column 1, except text rows.
        if (logicalColumn == 1 && !(item instanceof TextItem)) {
            return checkBox;
        } else {
            return label;
        }
    }

}
