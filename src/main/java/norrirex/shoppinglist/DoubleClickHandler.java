/*
 * Mouse listener that opens a recipe window for the list's selected recipe on a double click.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickHandler extends MouseAdapter {
    final CookbookPanel panel;

    DoubleClickHandler(CookbookPanel cookbookPanel) {

        panel = cookbookPanel;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        // locationToIndex gives -1 only when the list is empty, so a double click on an empty list
        // opens nothing; a triple click also counts.
        if (mouseEvent.getClickCount() >= 2 && panel.recipeList.locationToIndex(mouseEvent.getPoint()) != -1) {
            DocumentExporter.showRecipeWindow(panel.recipeList.getSelectedItem());
        }
    }
}
