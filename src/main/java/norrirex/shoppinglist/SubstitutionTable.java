/*
 * Table editor for the substitution list: it loads the stored list from disk, shows each
 * substitution as a row of two ingredient cells resolved against one recipe, and adds, removes and
 * saves rows through the editor callbacks. Both columns are handled by the renderer and editor
 * registered for ShoppingListItem. save commits any open cell edit before writing, and then resets
 * the recipe's article store.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JTable;

/**
 * Table defining substitutions for a given recipe.
 * 
 */


public class SubstitutionTable extends JTable implements EditorCallbacks
{
	private Color gridColor = new Color(230, 230, 230);
	private Color backgroundColor = Color.white;
	SubstitutionList substitutions;
	SubstitutionTableModel model;
	ListContext recipe;
	
	/**
	 * Creates a new SubstitutionTable for the given recipe.
	 * 
	 * @param recipe a recipe for which substitutions must be defined.
	 * 
	 */

	public SubstitutionTable(ListContext recipe) throws IOException 
	{
		this.recipe = recipe;
		setOpaque(false);
		// Loading happens here, so a read failure prevents the table from being created.
		substitutions = SubstitutionList.load();
		model = new SubstitutionTableModel(this, substitutions);
		setModel(model);
		setDefaultRenderer(ShoppingListItem.class, new PaddedLabelRenderer(2, 200));
		setDefaultEditor(ShoppingListItem.class, new ComboCellEditor(recipe));
        getTableHeader().setDefaultRenderer(new StripedTableCellRenderer());
        setShowGrid(true);
        setGridColor(gridColor);
        setIntercellSpacing(new Dimension(1, 1));
        getColumnModel().getColumn(0).setPreferredWidth(200);
        getColumnModel().getColumn(1).setPreferredWidth(200);
	}
	/**
	 * Commits any open cell edit so its value reaches the model.
	 */
	@Override
	public void beginEdit()
	{
		if (isEditing())
		{
			getCellEditor().stopCellEditing();
		}
	}

	@Override
	public void save() throws IOException
	{
		// The open edit must be committed first, or the value still in the editor would be missing
		// from the saved file.
		beginEdit();
		substitutions.save();
		recipe.resetArticleStore();
	}
	@Override
	public void addItem()
	{
		// Both ids start at -1, which keeps both cells editable and makes the row match nothing
		// until filled.
		Substitution substitution = new Substitution(-1, -1);
		substitutions.add(substitution);
		// The new row is the last one; with a list of three after adding, rows 2 to 2 are
		// announced.
		model.fireTableRowsInserted(substitutions.size() - 1, substitutions.size() - 1);
	}
	@Override
	public void removeItem()
	{
		// Uses the single selected row; the model is told which row was deleted so the view can
		// drop it.
		int selection = getSelectedRow();
		substitutions.remove(selection);
		model.fireTableRowsDeleted(selection, selection);
	}
}
