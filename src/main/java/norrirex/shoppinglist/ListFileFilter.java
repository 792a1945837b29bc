/*
 * Filename filter that accepts a name exactly when ShoppingList.isCustomName accepts it, without
 * looking at the directory.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class ListFileFilter implements FilenameFilter {
	final ShoppingList list;

	ListFileFilter(ShoppingList l) {
		list= l;
	}

	public boolean accept(File dir, String name) {
		return ShoppingList.isCustomName(name);
	}
}
