package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// shows the new recipes of the online database
class ViewNewAction extends ActionBase{
	final DirectAccessPanel panel;

	public ViewNewAction(DirectAccessPanel panel){
		super(Messages.getMessage("viewNewRecipesItem"), AppUtils.loadIcon("new.png"), Messages.getMessage("viewNewRecipesTip"));
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.selectNewRecipes();
	}
}
