/*
 * Forwards a toolbar button's action event to the sublist panel, which unchecks every ingredient
 * and restores each default unit.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAllListener2 implements ActionListener {

	final SublistPanel panel;
	
	ClearAllListener2(SublistPanel sublistpanel)
	{
		panel = sublistpanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.clearAllIngredients();
	}
}
