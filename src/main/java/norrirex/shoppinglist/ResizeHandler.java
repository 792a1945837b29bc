/*
 * Component listener that refreshes the recipe editor when it is shown and tells it to lay out
 * again when resized.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeHandler extends ComponentAdapter {
    final RecipeEditor editor;

     ResizeHandler(RecipeEditor recipeEditor) {

        editor = recipeEditor;
    }

    @Override
    public void componentShown(ComponentEvent componentEvent) {
       editor.refresh();
    }

    @Override
    public void componentResized(ComponentEvent componentEvent) {
       editor.onResize();
    }
}
