/*
 * Forwards a toolbar button's action event to the sublist panel, which marks every ingredient of
 * the current sublist as checked.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckAllListener implements ActionListener {

	final SublistPanel panel;
	
	CheckAllListener(SublistPanel sublistpanel)
	{
		panel = sublistpanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.checkAllIngredients();
	}
}
