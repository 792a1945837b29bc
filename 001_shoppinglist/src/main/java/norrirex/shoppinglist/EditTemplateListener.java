/*
 * Menu action that opens the template view with an empty argument, then puts that view's editor
 * into editing mode.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditTemplateListener implements ActionListener
{
	final MainMenuBar menuBar;
	
	EditTemplateListener(MainMenuBar menuBar)
	{
		this.menuBar = menuBar;
	}
	
	public void
	actionPerformed(ActionEvent e)
	{
		menuBar.app.getTemplateView().open("");
		menuBar.app.getTemplateView().getEditor().startEditing();
	}
}
