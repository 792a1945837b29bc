/*
 * Lets the user create a weight in a dialog and appends it to the panel only when the dialog is
 * confirmed.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddItemListener2 implements ActionListener
{
	final IngredientList panel;

	AddItemListener2(IngredientList h)
	{
		panel = h;
	}

	public void actionPerformed(ActionEvent e)
	{
		WeightUnit weight;

		// The default size is 1 in metric mode, otherwise the grams of one localized ounce.
		if (ShoppingList.getPreference("metricUnitsMode").equals("true"))
			weight = new WeightUnit("", 1.0f);
		else
			weight = new WeightUnit("", 1.0f * UnitConverter.getGrams(ShoppingList.getDefaultLocale(), Messages.getMessage("ounceUnit")));

		WeightUnitDialog n = new WeightUnitDialog(weight, panel.weights);

		if (n.showAndApply())
			panel.addWeight(weight);
	}
}
