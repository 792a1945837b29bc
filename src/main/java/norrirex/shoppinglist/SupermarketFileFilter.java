/*
 * Accepts names that start with "SUP" and end with ".dat", matching case exactly; the directory is
 * ignored.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class SupermarketFileFilter implements FilenameFilter
{
	final ShoppingList shoppingList;

	SupermarketFileFilter(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public boolean accept(File dir, String name)
	{
		return name.startsWith("SUP") && 
			name.endsWith(".dat");
	}
}
