package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// saves the selected online recipe into the current cookbook
class SaveRecipeAction extends ActionBase{
	final DirectAccessPanel panel;

	public SaveRecipeAction(DirectAccessPanel panel){
		super(Messages.getMessage("saveDARecipeItem"), AppUtils.loadIcon("save.png"), Messages.getMessage("saveDARecipeTip"));
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.importRecipe();
	}
}
