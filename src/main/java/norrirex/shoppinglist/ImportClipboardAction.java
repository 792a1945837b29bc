/*
 * Action whose label and paste icon file name are passed to the base class; when fired, it asks
 * the cookbook panel to import clipboard text.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class ImportClipboardAction extends ActionBase{
	final CookbookPanel panel;
	public ImportClipboardAction(CookbookPanel panel){
		super(Messages.getMessage("importRecipeFromClipboardItem"), "paste.png");
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.importClipboardText();
	}
}
