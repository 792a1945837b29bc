package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// copies the current recipe for the menu and opens the menu tab to paste it in
class AddToMenuRecipeAction extends ActionBase{
	final CookbookPanel panel;
	public AddToMenuRecipeAction(CookbookPanel panel){
		super(Messages.getMessage("addToMenuRecipeItem"), AppUtils.loadIcon("addMenu.png"), Messages.getMessage("addToMenuRecipeTip"));
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.copyRecipeToClipboard();
		ShoppingList.getController().openMenuTab();
	}
}
