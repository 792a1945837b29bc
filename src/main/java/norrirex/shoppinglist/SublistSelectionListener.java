/*
 * Keeps the panel in step with the sublist selector: on every selection change it either clears
 * the panel when the selector is empty, or makes the selected sublist current and shows it.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SublistSelectionListener implements ListSelectionListener {

	final SublistPanel panel;
	
	SublistSelectionListener(SublistPanel sublistpanel)
	{
		panel = sublistpanel;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (panel.sublistSelector.isEmpty())
		{
			panel.clearSublistSelection();
		} else
		{
			panel.currentSublist = panel.sublistSelector.getSelected();
			panel.showSublist();
		}
	}
}
