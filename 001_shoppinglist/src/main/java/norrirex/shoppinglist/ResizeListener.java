/*
 * Rebuilds the owning costing pane's view on each resize, but only when a recipe is set; a pane
 * with no recipe is left alone.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
    final RecipeCostingPane owner;

    ResizeListener(RecipeCostingPane owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if(!owner.isEmpty()) {
			owner.clearView();
	        owner.refresh();
        }
    }
}
