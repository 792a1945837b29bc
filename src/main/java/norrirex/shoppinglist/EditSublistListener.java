/*
 * Forwards a toolbar button's action event to the sublist panel, which hands the current sublist
 * to the container's edit mode.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditSublistListener implements ActionListener {

	final SublistPanel panel;
	
	EditSublistListener(SublistPanel sublistpanel)
	{
		panel = sublistpanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.editSublist();
	}
}
