/*
 * Orders tree nodes holding RecipeSnapshot2 objects by ascending getItemCount. The model uses it
 * to order size header nodes inside an article group whose count is 0.
 */
package norrirex.shoppinglist;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

class ItemPositionComparator implements Comparator {
	final ShoppingTreeModel model;
    ItemPositionComparator(ShoppingTreeModel model) {
		this.model = model;
	}
    public int compare(Object o1, Object o2) {
        RecipeSnapshot2 item1 = (RecipeSnapshot2)((DefaultMutableTreeNode)o1).getUserObject();
        RecipeSnapshot2 item2 = (RecipeSnapshot2)((DefaultMutableTreeNode)o2).getUserObject();
        return item1.getItemCount() - item2.getItemCount();
    }
}
