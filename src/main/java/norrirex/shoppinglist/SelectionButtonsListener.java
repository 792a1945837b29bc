/*
 * Keeps the remove and edit buttons enabled only while the weight list has a selection, since the
 * edit and remove listeners read the selected value.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionButtonsListener implements ListSelectionListener
{
	final IngredientList panel;

	SelectionButtonsListener(IngredientList h)
	{
		panel = h;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		boolean enabled = !panel.weightList.isSelectionEmpty();
		panel.removeButton.setEnabled(enabled);
		panel.editButton.setEnabled(enabled);
	}
}
