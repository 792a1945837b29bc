/*
 * Removes the selected weight after a yes/no confirmation and reloads the list.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class RemoveItemListener2 implements ActionListener
{
	final IngredientList panel;

	RemoveItemListener2(IngredientList h)
	{
		panel = h;
	}

	public void actionPerformed(ActionEvent e)
	{
		WeightUnit i = (WeightUnit) panel.weightList.getSelectedValue();

		// Any answer other than YES, including cancel or closing the dialog, leaves the list
		// unchanged.
		if (JOptionPane.showConfirmDialog(null,
			Messages.getMessage("confirmRemoveWeightMss")) == JOptionPane.YES_OPTION)
		{
			panel.weights.remove(i);
			panel.weightList.setListData(panel.weights);
		}
	}
}
