package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// copies the selected recipes to the default cookbook (or a new one)
class CopyRecipeAction extends ActionBase{
	final CookbookPanel panel;
	public CopyRecipeAction(CookbookPanel panel){
		super(Messages.getMessage("copyRecipeItem"));
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.copyRecipesToCookbook();
	}
}
