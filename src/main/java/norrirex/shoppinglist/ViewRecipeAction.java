package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// shows the selected online recipe in the recipe window
class ViewRecipeAction extends ActionBase{
	final DirectAccessPanel panel;

	public ViewRecipeAction(DirectAccessPanel panel){
		super(Messages.getMessage("viewRecipeItem"), AppUtils.loadIcon("smallView.png"), Messages.getMessage("viewRecipeTip"));
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.printRecipe();
	}
}
