/*
 * Menu action that asks the lists panel to create a cookbook and switches to view 3 only when
 * creation reports success.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateCookbookListener implements ActionListener
{
	final MainMenuBar menuBar;
	
	CreateCookbookListener(MainMenuBar menuBar)
	{
		this.menuBar = menuBar;
	}
	
	public void
	actionPerformed(ActionEvent e)
	{
		if (menuBar.app.getListsView().getPanel().createCookbook())
	 		menuBar.app.showView(3);
	}
}
