package norrirex.shoppinglist;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows the hand cursor over the ingredients of a recipe view that link to another recipe.
 */
class IngredientTreeMotionListener extends MouseMotionAdapter {

    final RecipeView view;

    IngredientTreeMotionListener(RecipeView view) {
        super();
        this.view = view;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        boolean linked = false;
        int row = view.ingredientTree.getRowForLocation(e.getX(), e.getY());
        if (row != -1) {
            Object value = ((DefaultMutableTreeNode) view.ingredientTree.getPathForRow(row).getLastPathComponent()).getUserObject();
            linked = value instanceof ShoppingListItem2 && ((ShoppingListItem2) value).isRecipeLinked();
        }
        view.ingredientTree.setCursor(Cursor.getPredefinedCursor(linked ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
    }
}
