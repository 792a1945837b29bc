/*
 * Menu action that hands page setup entirely to the static RecipeOutput.initPageFormat call.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageSetupListener implements ActionListener
{
	final MainMenuBar menuBar;
	
	PageSetupListener(MainMenuBar menuBar)
	{
		this.menuBar = menuBar;
	}
	
	public void
	actionPerformed(ActionEvent e)
	{
		RecipeOutput.initPageFormat();
	}
}
