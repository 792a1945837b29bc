/*
 * Menu action that imports a recipe from the clipboard through the lists panel, switching to view
 * 3 only if the import succeeds.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportRecipeListener implements ActionListener
{
	final MainMenuBar menuBar;
	
	ImportRecipeListener(MainMenuBar menuBar)
	{
		this.menuBar = menuBar;
	}
	
	public void
	actionPerformed(ActionEvent e)
	{
		if (menuBar.app.getListsView().getPanel().importRecipeFromClipboard())
			menuBar.app.showView(3);
	}
}
