package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The nutrition tab: a table of the nutrients of each ingredient of a
 * recipe with the recipe's totals. Clicking the icon of an ingredient
 * opens its nutrition editor or viewer; clicking a section toggles it.
 * Subclasses show other row sources (menus, days).
 */
public class DataTablePane extends JPanel
{
	static final ImageIcon wandIconAlias = AppUtils.loadScaledIcon("smallMagicWand.png", 16);
	static final ImageIcon wandIconAlias2 = AppUtils.loadScaledIcon("smallMagicWand.png", 16);
	static final ImageIcon viewIcon = AppUtils.loadScaledIcon("smallView.png", 16);

	/** Whether changes made through the table may be saved to the source. */
	boolean modifiable = false;
	Recipe recipe;
	JTable table;
	IngredientTableModel2 model;

	public DataTablePane()
	{
		setLayout(new BorderLayout());
		setBackground(Color.white);
		table = new JTable();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setDefaultRenderer(Object.class, new IconCellRenderer());
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int row = table.rowAtPoint(e.getPoint());
				int column = table.columnAtPoint(e.getPoint());
				if (model != null && row != -1 && (column == 0 || e.getClickCount() == 2))
					model.activateRow(row);
			}
		});
		JScrollPane scroll = new JScrollPane(table);
		scroll.getViewport().setBackground(Color.white);
		add(scroll, BorderLayout.CENTER);
	}

	/**
	 * Shows the nutrition of a recipe.
	 *@param recipe the recipe
	 *@param modifiable whether changes may be saved to the recipe
	 */
	public void setRecipe(Recipe recipe, boolean modifiable)
	{
		this.recipe = recipe;
		this.modifiable = modifiable;
		refresh();
	}

	public void setSource(Recipe recipe, boolean modifiable)
	{
		setRecipe(recipe, modifiable);
	}

	/** Recomputes the table from the source. */
	public void refresh()
	{
		if (!hasSource() || !hasModelData())
		{
			clearView();
			return;
		}
		model = new IngredientTableModel2(this, getRowItems(), getColumnKeys(), isCustomLayout());
		table.setModel(model);
		if (table.getColumnCount() > 1)
		{
			table.getColumnModel().getColumn(0).setPreferredWidth(20);
			table.getColumnModel().getColumn(1).setPreferredWidth(220);
		}
	}

	public void clear()
	{
		recipe = null;
		clearView();
	}

	public void clearView()
	{
		model = null;
		table.setModel(new DefaultTableModel());
	}

	protected boolean hasSource()
	{
		return recipe != null;
	}

	/** Per serving layout: the recipe has a number of servings. */
	protected boolean isCustomLayout()
	{
		return recipe.getScaledPortions() != 0;
	}

	protected Vector getRowItems()
	{
		return recipe.getTextCache().getRows();
	}

	protected String[] getColumnKeys()
	{
		return recipe.getTextCache().getHeaderNames();
	}

	protected boolean hasModelData()
	{
		return recipe.getTextCache().getRows() != null;
	}

	/** Shows icons as icons and other values as text. */
	static class IconCellRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value instanceof Icon ? "" : value, isSelected, hasFocus, row, column);
			setIcon(value instanceof Icon ? (Icon) value : null);
			return this;
		}
	}
}
