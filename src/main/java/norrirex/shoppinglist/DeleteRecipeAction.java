package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// deletes the selected downloaded recipe (online recipes panel)
class DeleteRecipeAction extends ActionBase{
	final DirectAccessPanel panel;
	public DeleteRecipeAction(DirectAccessPanel panel){
		super(Messages.getMessage("deleteRecipeItem"), AppUtils.loadIcon("delete.png"), Messages.getMessage("deleteRecipeTip"));
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.deleteRecipe();
	}
}
