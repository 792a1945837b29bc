/*
 * Filename filter accepting names that end in ".scb"; the match is case-sensitive and the
 * directory is ignored.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class ScbFileFilter implements FilenameFilter {
	final ShoppingList list;

	ScbFileFilter(ShoppingList l) {
		list= l;
	}

	public boolean accept(File dir, String fName) {
		return fName.endsWith(".scb");
	}
}
