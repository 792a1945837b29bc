package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// moves the selected recipes out of the open cookbook
class MoveRecipeAction extends ActionBase{
	final CookbookPanel panel;
	public MoveRecipeAction(CookbookPanel panel){
		super(Messages.getMessage("moveRecipeItem"));
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.moveRecipesToCookbook();
	}
}
