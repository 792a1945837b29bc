/*
 * Action with a localized label, share icon and tooltip; when fired, it asks the cookbook panel to
 * upload the recipe to the database.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class ShareAction extends ActionBase{
	final CookbookPanel panel;
	public ShareAction(CookbookPanel panel){
		super(Messages.getMessage("shareRecipeItem"), AppUtils.loadIcon("share.png"), Messages.getMessage("shareRecipeTip"));
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.uploadRecipeToDB();
	}
	
}
