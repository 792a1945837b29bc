/*
 * For a missing item, passes it to the row's RecipeChoiceListener.onRecipeChosen; otherwise opens
 * the row's edit dialog.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WandActionListener implements ActionListener {

	final IngredientRow2 owner;
	
	WandActionListener(IngredientRow2 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.item.isMissing()) {
			owner.owner.onRecipeChosen( owner.item );
		}
		else {
			owner.openEditDialog();
		}
	}
}
