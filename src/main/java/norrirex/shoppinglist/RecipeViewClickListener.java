/*
 * Mouse listener on the recipe view; only events with a click count of exactly 2 call editRecipe,
 * so single and triple clicks do nothing.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RecipeViewClickListener extends MouseAdapter {

    final RecipeView view;

    RecipeViewClickListener(RecipeView view) {
        super();
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            view.editRecipe();
        }
    }
}
