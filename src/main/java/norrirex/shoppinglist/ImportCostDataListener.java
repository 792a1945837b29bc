/*
 * Menu action that asks the tree controller from MainTabbedPane to choose a cost file to import,
 * ignoring the event itself.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportCostDataListener implements ActionListener
{
	final MainMenuBar menuBar;
	
	ImportCostDataListener(MainMenuBar menuBar)
	{
		this.menuBar = menuBar;
	}
	
	public void
	actionPerformed(ActionEvent e)
	{
		MainTabbedPane.getTreeController().chooseCostFileToImport();
	}
}
