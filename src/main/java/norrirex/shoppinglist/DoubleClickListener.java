/*
 * A double click on the owning pane opens its recipe; only a click count of exactly 2 triggers it.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
	final RecipeCostingPane owner;

	DoubleClickListener(RecipeCostingPane owner) {
		super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int count = e.getClickCount();
        if (count == 2) {
            owner.openRecipe();
        }
    }
}
