/*
 * A headerless, gridless JTable over a vector of CostingItems with eleven or twelve model columns.
 * The constructor installs one shared ItemCellRenderer for String and Boolean cells, a check box
 * editor and a CostingTableModel, then sets preferred widths. It optionally removes cost columns 7
 * and 8 from the view and builds modelToViewIndex, which the renderer's helpers, header labels and
 * mouse handler use to find view positions. buildInfoPanel builds a separate row of
 * ColumnHeaderLabels in place of the removed header. The colour fields and showIcons are
 * package-visible settings read by ItemCellRenderer.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class ShoppingListTable extends JTable {

	/**
	 * The mixed, partial and full wand icons all share this one image; only viewIcon differs.
	 */
	static private final ImageIcon magicWandIcon = Dialogs.loadIcon("smallMagicWand.png", 16);
	static final ImageIcon viewIcon = Dialogs.loadIcon("smallView.png", 16);
	static final ImageIcon magicWandIconMixed = magicWandIcon;
	static final ImageIcon magicWandIconPartial = magicWandIcon;
	static final ImageIcon magicWandIconFull = magicWandIcon;

	final TableCellRenderer headerRenderer;
	
	protected Vector items;
	/**
	 * Color.decode parses the setting as an integer string and throws NumberFormatException during
	 * construction if it is malformed.
	 */
	private Color lineColor = Color.decode(ShoppingList.getSetting("backgroundLineColor"));
	Color backgroundColor = Color.white;
	Color redTextColor = Color.red;
	Color blueTextColor = Color.blue;

	Color greenTextColor = Color.green;
	Color lightBlueRowColor = new Color(230, 230, 255);

	Color grayRowColor = Color.LIGHT_GRAY;

	private boolean showCostColumns;
	boolean showIcons;

	int[] modelToViewIndex;
	ItemActions itemActions;

	public ShoppingListTable(Vector items, boolean showCostColumns, boolean showIcons, ItemActions itemActions) {
		super();
		setOpaque(true);
		setBackground(Color.WHITE);
		this.items = items;
		this.showCostColumns = showCostColumns;
		this.showIcons = showIcons;
		this.itemActions = itemActions;
		// Saved before setTableHeader(null) below, after which getTableHeader no longer gives this
		// renderer; ColumnHeaderLabel relies on this saved copy.
		headerRenderer = getTableHeader().getDefaultRenderer();

		ItemCellRenderer itemCellRenderer = new ItemCellRenderer(this);
		setDefaultRenderer(String.class, itemCellRenderer);
		setDefaultRenderer(Boolean.class, itemCellRenderer);
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setOpaque(false);
		checkBox.setBackground(backgroundColor);
		DefaultCellEditor editor = new DefaultCellEditor(checkBox);
		setDefaultEditor(Boolean.class, editor);
    // Setting the model creates the table columns, so the width calls below must follow it.
    setModel(new CostingTableModel(this.items));
		setShowHorizontalLines(false);
		setShowVerticalLines(false);
		this.setRowHeight(20);
		// View positions equal model positions here because no column has been removed yet.
		getColumnModel().getColumn(0).setPreferredWidth(16);
		getColumnModel().getColumn(1).setPreferredWidth(25);
		getColumnModel().getColumn(2).setPreferredWidth(170);
		getColumnModel().getColumn(3).setPreferredWidth(55);
		getColumnModel().getColumn(4).setPreferredWidth(70);
		getColumnModel().getColumn(5).setPreferredWidth(55);
		getColumnModel().getColumn(6).setPreferredWidth(30);
		getColumnModel().getColumn(7).setPreferredWidth(55);
		getColumnModel().getColumn(8).setPreferredWidth(30);
		getColumnModel().getColumn(9).setPreferredWidth(70);
		getColumnModel().getColumn(10).setPreferredWidth(70);
		// optional twelfth column
		if (getModel().getColumnCount() > 11) {
			getColumnModel().getColumn(11).setPreferredWidth(70);			
		}

		// The TableColumn references are taken before removal, so removing 7 does not shift which
		// column is removed second; the model still holds both columns.
		if (!this.showCostColumns) {
			TableColumn amountColumn = getColumnModel().getColumn(7);
			TableColumn currencyColumn = getColumnModel().getColumn(8);
			getColumnModel().removeColumn(amountColumn);
			getColumnModel().removeColumn(currencyColumn);
		}

		// Unmapped model columns stay -1; e.g. with cost columns hidden and twelve model columns,
		// 0 to 6 map to 0 to 6, 7 and 8 to -1, and 9 to 11 to 7 to 9.
		modelToViewIndex = new int[getModel().getColumnCount()];
		for (int i = 0; i < modelToViewIndex.length; i++) {
			modelToViewIndex[i] = -1;
		}
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			modelToViewIndex[getColumnModel().getColumn(i).getModelIndex()] = i;
		}

		// The built-in header is dropped; buildInfoPanel supplies a replacement row.
		setTableHeader(null);
		setIntercellSpacing(new Dimension(0, 0));
		refresh();
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addMouseListener(new TableClickListener(this));
	}

	/**
	* If height of table is smaller than viewport, avoid using viewport height.
	*/
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	/**
	 * Columns stretch to the viewport width instead of forcing horizontal scrolling.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public void refresh() {
		// Only repaints; it fires no model events, so changes to the row count need the model's
		// own refresh, as TableMouseHandler does.
		repaint();
	}

	public JPanel buildInfoPanel(boolean rendererStyle) {
		GridBagPanel p = new GridBagPanel();
		p.setOpaque(true);
		p.setBackground(Color.WHITE);
		// idx is passed only as the column argument to the header renderer, stepping by 2 for
		// paired groups and 1 for single columns; gx is the grid column of each label.
		int idx = 0;
		int gx = 0;
		JLabel l;

		// The name label spans model columns 0 to 2, covering the icon and check box columns too.
		l = new ColumnHeaderLabel(this, getModel().getColumnName(2), idx, new int[] { 0, 1, 2}, rendererStyle);
		p.add(l, gx++, 0, 1, 1, 0, 0, 1.0, 0.0, 1);

		idx += 2;
		l = new ColumnHeaderLabel(this, getModel().getColumnName(3), idx, new int[] { 3, 4 }, rendererStyle);
		p.add(l, gx++, 0, 1, 1, 0, 0, 1.0, 0.0, 1);

		idx += 2;
		l = new ColumnHeaderLabel(this, getModel().getColumnName(5), idx, new int[] { 5, 6 }, rendererStyle);
		p.add(l, gx++, 0, 1, 1, 0, 0, 1.0, 0.0, 1);

		// The cost label is added only when its columns are in the view.
		if (showCostColumns) {
			idx += 2;
			l = new ColumnHeaderLabel(this, getModel().getColumnName(7), idx, new int[] { 7, 8 }, rendererStyle);
			p.add(l, gx++, 0, 1, 1, 0, 0, 1.0, 0.0, 1);
		}

		idx += 2;
		l = new ColumnHeaderLabel(this, getModel().getColumnName(9), idx, new int[] { 9 }, rendererStyle);
		p.add(l, gx++, 0, 1, 1, 0, 0, 1.0, 0.0, 1);

		idx++;
		l = new ColumnHeaderLabel(this, getModel().getColumnName(10), idx, new int[] { 10 }, rendererStyle);
		p.add(l, gx++, 0, 1, 1, 0, 0, 1.0, 0.0, 1);

		if (getModel().getColumnCount() > 11) {
			idx++;
			l = new ColumnHeaderLabel(this, getModel().getColumnName(11), idx, new int[] { 11 }, rendererStyle);
			p.add(l, gx++, 0, 1, 1, 0, 0, 1.0, 0.0, 1);
		}
		
		// Plain style clears the panel border.
		if (!rendererStyle) {
			p.setBorder(null);
		}
		return p;
	}

	public CostingItem getItem(int row) {
		// The row index is passed to the model unchanged.
		return ((CostingTableModel)getModel()).getItem(row);
	}

}
