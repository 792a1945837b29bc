/*
 * Opens a recipe window for the list entry under the mouse when it is double-clicked, whatever
 * rows are currently selected.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RecipeListDoubleClickListener
	extends MouseAdapter{

	final DirectAccessPanel panel;

	RecipeListDoubleClickListener(DirectAccessPanel panel){
		super();

		this.panel = panel;
	}


	public void mouseClicked(MouseEvent e){
		// Any click count of two or more triggers this, so a triple click opens the window again.
		if(e.getClickCount() >= 2){
			int idx = panel.recipeList.locationToIndex(e.getPoint());
			DocumentExporter.showRecipeWindow((Recipe)panel.recipeList.getModel().getElementAt(idx));
		}
	}
}    // RecipeListDoubleClickListener
