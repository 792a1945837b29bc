/*
 * Toolbar listener that prints the frame's recipe, wrapped in a one-element array, through
 * DocumentExporter.printRecipesWithOptions.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintRecipeListener implements ActionListener {

	final RecipeFrame frame;

	PrintRecipeListener(RecipeFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		DocumentExporter.printRecipesWithOptions(new Recipe[] { frame.recipe }, true);

	}
}
