package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// shows the user's favourite online recipes
class ViewFavoritesAction extends ActionBase{
	final DirectAccessPanel panel;

	public ViewFavoritesAction(DirectAccessPanel panel){
		super(Messages.getMessage("viewFavoriteRecipesItem"), AppUtils.loadIcon("editFavorites.png"), Messages.getMessage("viewFavoriteRecipesTip"));
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.selectFavoriteRecipes();
	}
}
