/*
 * Selects a fixed tab of the menu's tabbed pane when a menu item fires; the index is a tab index,
 * not a slot.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnitSelectListener implements ActionListener
{
	int unitIndex;
	final UnitMenu menu;

	public UnitSelectListener(UnitMenu m, int unitIndex)
	{
		menu = m;
		this.unitIndex = unitIndex;
	}

	public void actionPerformed(ActionEvent e)
	{
		menu.units.selectTab(unitIndex);
	}
}
