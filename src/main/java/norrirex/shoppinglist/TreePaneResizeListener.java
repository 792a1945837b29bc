/*
 * On each resize while a recipe is set, this clears the pane's view and refreshes it, which
 * rebuilds the tree at the new width.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TreePaneResizeListener extends ComponentAdapter {
	
	final RecipeTreePane owner;
	
	TreePaneResizeListener(RecipeTreePane owner) {
		this.owner = owner;
	}


	@Override
	public void componentResized(ComponentEvent e) {
		if (owner.recipe != null) {
			owner.clear();
			owner.refresh();
		}    	
	}
}
