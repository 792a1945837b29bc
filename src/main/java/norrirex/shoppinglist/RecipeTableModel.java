package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * A tableModel for a JTable that displays the items in one selected Recipe
 *
 */
public class RecipeTableModel extends AbstractTableModel
		implements ListSelectionListener
{
	final ChapterEditorPanel owner;
	public RecipeTableModel(ChapterEditorPanel owner)
	{
		super();
		this.owner=owner;
	}
	/**
	 * Called when the selected Recipe is changed. Forces the JTable to refresh.
	 * Parameters:
	 *    e - not used
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Drops the cached Recipe so the next getSelectedRecipe call reads the new selected row.
		selectedRecipe=null;
		fireTableDataChanged();
	}
	/**
	 * The currently selected Recipe
	 */
	Chapter selectedRecipe=null;
	/**
	 * Obtains the selected Recipe
	 */
	public Chapter getSelectedRecipe()
	{
		// Resolves the chapter lazily. It stays null while nothing is selected, so the lookup is
		// tried again on the next call.
		if(selectedRecipe==null)
		{
			int index=owner.chapterTable.getSelectedRow();
			if(index!=-1)
			{
				// Chapter table rows are taken to match owner.chapters indices one to one.
				selectedRecipe=(Chapter) owner.chapters.elementAt(index);
			}
		}
		return selectedRecipe;
	}
	
	public String getColumnName(int index)
	{
		return Messages.getMessage("recipesTitle");
	}
	
	public int getRowCount()
	{
		Chapter selectedRecipe=getSelectedRecipe();
		if(selectedRecipe!=null)
	  	return selectedRecipe.size();
		// Nothing selected gives zero rows.
		return 0;
	}
	
	public int getColumnCount()
	{
		return 1;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if(columnIndex==0)
			return getSelectedRecipe().elementAt(rowIndex).toString();
		return null;
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
	
	public Class getColumnClass(int index)
	{
		return String.class;
	}
}
