/*
 * Orders tree nodes holding SupermarketSnapshot objects by name ignoring case, so "bakery" sorts
 * before "Fruit"; each node passed in must carry a SupermarketSnapshot or the cast throws.
 */
package norrirex.shoppinglist;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

class CategoryNameComparator implements Comparator {
	final ShoppingTreeModel model;
    CategoryNameComparator(ShoppingTreeModel model) {
		this.model = model;
	}
    public int compare(Object o1, Object o2) {
        SupermarketSnapshot category1 = 
            (SupermarketSnapshot)((DefaultMutableTreeNode)o1).getUserObject();
        SupermarketSnapshot category2 = 
            (SupermarketSnapshot)((DefaultMutableTreeNode)o2).getUserObject();
        return category1.getName().compareToIgnoreCase(category2.getName());
    }
}
