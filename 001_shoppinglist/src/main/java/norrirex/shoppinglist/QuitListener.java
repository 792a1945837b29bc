/*
 * Menu action that asks the main window, reached through the menu bar, to quit.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QuitListener implements ActionListener
{
	final MainMenuBar menuBar;
	
	QuitListener(MainMenuBar menuBar)
	{
		this.menuBar = menuBar;
	}
	
	public void
	actionPerformed(ActionEvent e)
	{
		menuBar.app.quit();
	}
}
