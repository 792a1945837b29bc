/*
 * Action with a localized label, a search icon, a tooltip and the R key; when fired, it asks the
 * cookbook panel to open recipe links in a browser.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

class GetRecipesAction extends ActionBase{
	final CookbookPanel panel;
	public GetRecipesAction(CookbookPanel panel){
		super(Messages.getMessage("getRecipesButtonText"), AppUtils.loadIcon("searchWorld.png"), Messages.getMessage("getRecipesTip"), KeyEvent.VK_R);
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.openRecipeLinksInBrowser();
	}
}
