/*
 * Orders tree nodes holding ItemRecord objects by ascending getIndex, so an index of 2 sorts
 * before 5; the model reference is stored but not read here.
 */
package norrirex.shoppinglist;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

class ArticleOrderComparator implements Comparator {
	final ShoppingTreeModel model;
    ArticleOrderComparator(ShoppingTreeModel model) {
		this.model = model;
	}
    public int compare(Object o1, Object o2) {
        ItemRecord article1 = (ItemRecord)((DefaultMutableTreeNode)o1).getUserObject();
        ItemRecord article2 = (ItemRecord)((DefaultMutableTreeNode)o2).getUserObject();
        return article1.getIndex() - article2.getIndex();
    }
}
