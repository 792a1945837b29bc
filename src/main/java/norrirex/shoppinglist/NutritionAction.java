package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// shows the nutrition of the selected online recipe
class NutritionAction extends ActionBase{
	final DirectAccessPanel panel;
	public NutritionAction(DirectAccessPanel panel){
		super(Messages.getMessage("nutritionRecipeItem"), AppUtils.loadIcon("nutrition.png"), Messages.getMessage("nutritionRecipeTip"));
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.openRecipeWindow();
	}
}
