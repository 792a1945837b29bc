package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// shows the recipes the user sent to the online database
class ViewMyRecipesAction extends ActionBase{
	final DirectAccessPanel panel;

	public ViewMyRecipesAction(DirectAccessPanel panel){
		super(Messages.getMessage("viewMyRecipesItem"), AppUtils.loadIcon("home.png"), Messages.getMessage("viewMyRecipesTip"));
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.selectMyRecipes();
	}
}
