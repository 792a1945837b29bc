package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * The selection among the sublists of SublistPanel's sublist index: the sublists
 * themselves are shown in the navigation tree; this keeps which ones are selected
 * and tells the panel when the selection changes.
 */
class SublistSelector
{
	final RecipeIndex sublists;
	final DefaultListSelectionModel selection = new DefaultListSelectionModel();

	SublistSelector(RecipeIndex sublists)
	{
		this.sublists = sublists;
		selection.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	public void addListener(ListSelectionListener listener)
	{
		selection.addListSelectionListener(listener);
	}

	/** True when no sublist is selected. */
	public boolean isEmpty()
	{
		int index = selection.getMinSelectionIndex();
		return index == -1 || index >= sublists.getSize();
	}

	/** The first selected sublist, null when none is. */
	public Recipe getSelected()
	{
		return isEmpty() ? null : sublists.getRecipe(selection.getMinSelectionIndex());
	}

	/** The sublist at the given position of the index, null past its end. */
	public Recipe getSublist(int index)
	{
		return index < sublists.getSize() ? sublists.getRecipe(index) : null;
	}

	public Recipe[] getSelectedSublists()
	{
		Vector selected = new Vector();
		for (int i = selection.getMinSelectionIndex(); i >= 0 && i <= selection.getMaxSelectionIndex(); i++)
			if (selection.isSelectedIndex(i) && i < sublists.getSize())
				selected.add(sublists.getRecipe(i));
		return (Recipe[]) selected.toArray(new Recipe[selected.size()]);
	}

	public void setSelectedIndex(int index)
	{
		if (index < 0)
			selection.clearSelection();
		else
			selection.setSelectionInterval(index, index);
	}

	/** Creates a new sublist in the index and selects it. */
	public Recipe addNew() throws IOException, RecipeLimitException
	{
		int index = sublists.createRecipe();
		setSelectedIndex(index);
		return sublists.getRecipe(index);
	}
}
