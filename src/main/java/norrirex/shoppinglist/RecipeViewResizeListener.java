/*
 * Refreshes the recipe view when it is shown or resized, because the layout width comes from the
 * viewport's size; nothing happens while no recipe is set.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class RecipeViewResizeListener extends ComponentAdapter {

    final RecipeView view;

    RecipeViewResizeListener(RecipeView view) {
        super();
        this.view = view;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        if (view.recipe != null) view.refresh();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (view.recipe != null) view.refresh();
    }
}
