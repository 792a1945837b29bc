/*
 * Action with a localized label, a nutrition icon, a tooltip and the U key; when fired, it asks
 * the cookbook panel to show recipe information.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

class NutritionAction2 extends ActionBase{
	final CookbookPanel panel;
	public NutritionAction2(CookbookPanel panel){
		super(Messages.getMessage("nutritionRecipeItem"), AppUtils.loadIcon("nutrition.png"), Messages.getMessage("nutritionRecipeTip"), KeyEvent.VK_U); 
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.showRecipeInfo();
	}

}
