/*
 * Forwards a toolbar button's action event to the sublist panel, which adds the sublist's checked
 * ingredients to the shopping list.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddIngredientsListener implements ActionListener {

	final SublistPanel panel;
	
	AddIngredientsListener(SublistPanel sublistpanel)
	{
		panel = sublistpanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.addIngredients();
	}
}
