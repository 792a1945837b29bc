/*
 * Toolbar listener that sends the frame's recipe, together with the frame's title, through
 * DocumentExporter.emailRecipesWithChoice.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendRecipeListener implements ActionListener {

	final RecipeFrame frame;

	SendRecipeListener(RecipeFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e){
    	
    	
    	// The title passed here is the one given to the RecipeFrame constructor, not the window
    	// title, which comes from the recipe name.
    	DocumentExporter.emailRecipesWithChoice(new Recipe[]{frame.recipe},
    			frame.title, true);
	}
}
