/*
 * Edits the selected weight in a dialog and, on confirm, reloads the weight list.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditItemListener implements ActionListener
{
	final IngredientList panel;

	EditItemListener(IngredientList h)
	{
		panel = h;
	}

	public void actionPerformed(ActionEvent e)
	{
		WeightUnit i = (WeightUnit) panel.weightList.getSelectedValue();
		WeightUnitDialog s = new WeightUnitDialog(i, panel.weights);

		if (s.showAndApply())
		{
			panel.weightList.setListData(panel.weights);
			// Reselects the same object and scrolls to it, because reloading the list data drops
			// the selection.
			panel.weightList.setSelectedValue(i, true);
		}
	}
}
