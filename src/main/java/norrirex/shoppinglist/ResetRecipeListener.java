/*
 * Restores the scaling fields to the recipe's base values and recalculates.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetRecipeListener implements ActionListener {

	final RecipeFrame frame;

	ResetRecipeListener(RecipeFrame frame) {
		super();
		this.frame = frame;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
    	
    	// The base portions and unit factor are written back through numberFormat, then the click
    	// runs CalculateListener3 on them: a 4-portion recipe viewed for 6 persons returns to 4.
    	frame.personsField.setText(RecipeFrame.numberFormat.format(frame.recipe.getPortions()));
    	frame.portionField.setText(RecipeFrame.numberFormat.format(frame.recipe.getUnitFactor()));
    	frame.calculateButton.doClick();
    	
}}
