/*
 * Draws every cell of a ShoppingListTable with one shared JLabel and one shared JCheckBox that are
 * reconfigured on each call. Text and alignment are first chosen by model column index, then the
 * row's CostingItem type overrides font, background, icon and text colour. Subtotal and
 * fixed-amount rows return early; the check box is returned only for model column 1 on rows that
 * reach the final test and are not text items.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ItemCellRenderer implements TableCellRenderer {
	/**
	 * Shared across all cells, so each call resets icon, font and foreground before applying
	 * row-specific settings.
	 */
	JLabel label;
	Font baseFont;
	Font boldFont;
	JCheckBox checkBox;
	final ShoppingListTable table;

	public ItemCellRenderer(final ShoppingListTable table) {
		this.table = table;
		label = new JLabel();
		// Kept as the plain font so bold cells do not leak into later cells.
		baseFont = label.getFont();
		boldFont = baseFont.deriveFont(Font.BOLD);
		checkBox = new JCheckBox();
		label.setOpaque(true);
		checkBox.setOpaque(false);
		checkBox.setBackground(table.backgroundColor);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A null value prints a stack trace built by throwing and catching an exception, then
		// returns a fresh placeholder label.
		if (value == null) {
			try {
				throw new Exception("CostingPane$CostDataRenderer.getTableCellRendererComponent, called with null!!");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new JLabel("NULL");
		}
		
		// Converts the view column to the model index so the cases stay correct when cost columns
		// 7 and 8 are removed from the view.
		int logicalColumn = table.getColumnModel().getColumn(column).getModelIndex();

		label.setIcon(null);
		label.setFont(baseFont);
		if (logicalColumn == 0) {
			label.setText("");
		} else if (logicalColumn == 1) {
			// Column 1 holds Boolean values; every other column is cast to String.
			checkBox.setSelected(((Boolean) value).booleanValue());
			label.setText("");
		} else if (logicalColumn == 10 || logicalColumn == 9 || logicalColumn == 11) {
			label.setText((String) value + "  ");
			label.setHorizontalAlignment(JLabel.RIGHT);
		} else if (logicalColumn == 3 || logicalColumn == 5 || logicalColumn == 7) {
			// Quantity and amount columns show a value of "0", after trimming, as an empty cell.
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

		label.setForeground(Color.black);
		label.setBackground(this.table.backgroundColor);
		CostingItem item = this.table.getItem(row);
		if (item instanceof TextItem) {
			label.setFont(boldFont);
		} else if (item instanceof NamedSubtotal) {
			label.setBackground(this.table.grayRowColor);
			if (logicalColumn == 2) {
				label.setText("  " + (String) value);
				label.setFont(boldFont);
			} else if (logicalColumn == 10 || logicalColumn == 11) {
				label.setText((String) value + "  ");
				label.setFont(boldFont);
			}
			// Subtotal rows return the label even in column 1, so they never show a check box.
			return label;
		} else if (item instanceof Subtotal) {
			label.setBackground(this.table.lightBlueRowColor);
			if (logicalColumn == 2) {
				label.setText("  " + (String) value);
				label.setFont(boldFont);
			} else if (logicalColumn == 10 || logicalColumn == 11) {
				label.setText((String) value + "  ");
				label.setFont(boldFont);
			}
			return label;
		} else if (item instanceof FixedAmountItem) {
			// Fixed-amount rows skip the icon and colour logic and keep black text.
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
			if (logicalColumn == 0) {
				// Icon order: visible gets the full wand; otherwise, unless the quantity is
				// unknown, editable gets the partial wand, costed the mixed wand, and anything
				// else the view icon; unknown quantity gets no icon.
				if (item instanceof RecipeItem && this.table.showIcons) {
					if (item.isVisible()) {
						label.setIcon(ShoppingListTable.magicWandIconFull);
					} else if (!item.isQuantityUnknown()) {
						if (item.isEditable()) {
							label.setIcon(ShoppingListTable.magicWandIconPartial);
						} else if (item.isCosted()) {
							label.setIcon(ShoppingListTable.magicWandIconMixed);
						} else {
							label.setIcon(ShoppingListTable.viewIcon);
						}
					}
				}
			} else if (item.isVisible()) {
				label.setForeground(this.table.redTextColor);
				checkBox.setForeground(this.table.redTextColor);
			} else if (item.isQuantityUnknown() || item.isEditable()) {
				label.setForeground(this.table.blueTextColor);
				checkBox.setForeground(this.table.blueTextColor);
			} else if (item.isCosted()) {
				label.setForeground(this.table.greenTextColor);
				checkBox.setForeground(this.table.greenTextColor);
			}
		}

		// Text item rows show the label even in the check box column.
		if (logicalColumn == 1 &&  ! (item instanceof TextItem)) {
			return checkBox;
		} else {
			return label;
		}
	}

}
