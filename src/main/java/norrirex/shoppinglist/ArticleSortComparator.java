/*
 * Orders ItemRecord tree nodes by the key that the snapshot's count selects: 1 sorts by name
 * ignoring case, 2 by barcode and 3 by brand.
 */
package norrirex.shoppinglist;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

class ArticleSortComparator implements Comparator {
    final SupermarketSnapshot category;
	final ShoppingTreeModel model;
    ArticleSortComparator(ShoppingTreeModel model, SupermarketSnapshot category) {
		this.model = model;
		this.category = category;
	}
    public int compare(Object o1, Object o2) {
        ItemRecord article1 = (ItemRecord)((DefaultMutableTreeNode)o1).getUserObject();
        ItemRecord article2 = (ItemRecord)((DefaultMutableTreeNode)o2).getUserObject();
        switch (category.getCount()) {
            case 1: return article1.getName().compareToIgnoreCase(article2.getName());
            case 2: return article1.getBarcode().compareTo(article2.getBarcode()); 
            case 3: return article1.getBrand().compareTo(article2.getBrand());
        }
        // Any other count makes all nodes equal, so the stable Collections.sort used by the model
        // keeps their current order.
        return 0;
    }
}
