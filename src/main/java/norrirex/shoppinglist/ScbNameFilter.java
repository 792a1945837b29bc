/*
 * Filename filter that accepts any name whose suffix is exactly ".scb", whatever directory it is
 * in.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class ScbNameFilter implements FilenameFilter {
	final ShoppingList list;

	ScbNameFilter(ShoppingList l) {
		list= l;
	}

	public boolean accept(File dir, String name) {
		return name.endsWith(".scb");
	}
}
