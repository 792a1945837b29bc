/*
 * Menu action with a localized label that, when fired, asks the cookbook panel to copy the recipe
 * to the clipboard.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class ExportClipboardAction extends ActionBase{
	final CookbookPanel panel;
	public ExportClipboardAction(CookbookPanel panel){
		super(Messages.getMessage("exportRecipeToClipboardItem"));
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.copyRecipeToClipboard();
	}
	
}
