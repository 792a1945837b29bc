package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// copies the selected online recipes to paste them into the menu
class AddToMenuAction extends ActionBase{
	final DirectAccessPanel panel;
	public AddToMenuAction(DirectAccessPanel panel){
		super(Messages.getMessage("addToMenuItem"), AppUtils.loadIcon("addMenu.png"), Messages.getMessage("addToMenuTip"));
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.copySelectedRecipes();
	}
}
