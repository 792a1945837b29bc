/*
 * Mouse listener on the recipe image; a click opens a preview dialog showing the view's current
 * recipe image.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ImageClickListener extends MouseAdapter {

    final RecipeView view;

    public ImageClickListener(RecipeView view) {
        super();
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        new ImagePreviewDialog(view.recipe.getImage());
    }
}
