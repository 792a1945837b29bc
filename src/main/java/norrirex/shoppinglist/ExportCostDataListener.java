/*
 * Menu action that hands cost data export to the tree controller obtained statically from
 * MainTabbedPane.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportCostDataListener implements ActionListener
{
	final MainMenuBar menuBar;
	
	ExportCostDataListener(MainMenuBar menuBar)
	{
		this.menuBar = menuBar;
	}
	
	public void
	actionPerformed(ActionEvent e)
	{
		MainTabbedPane.getTreeController().exportCostData();
	}
}
