package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Clicks on the ingredient tree of a recipe view: a click on an ingredient linked to another
 * recipe (shown underlined) opens or closes that recipe's ingredients; a double click edits the
 * recipe, as a double click elsewhere in the view does.
 */
class IngredientTreeClickListener extends MouseAdapter {

    final RecipeView view;

    IngredientTreeClickListener(RecipeView view) {
        super();
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            view.editRecipe();
            return;
        }
        int row = view.ingredientTree.getRowForLocation(e.getX(), e.getY());
        if (row == -1)
            return;
        TreePath path = view.ingredientTree.getPathForRow(row);
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (value instanceof ShoppingListItem2 && ((ShoppingListItem2) value).isRecipeLinked()) {
            if (view.ingredientTree.isExpanded(row))
                view.ingredientTree.collapseRow(row);
            else
                view.ingredientTree.expandRow(row);
        }
    }
}
