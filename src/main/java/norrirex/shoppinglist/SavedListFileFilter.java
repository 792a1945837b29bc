/*
 * Accepts file names that start with either IngredientStore.filePrefix or
 * SubstitutionList.FILE_PREFIX and end with SubstitutionList.FILE_EXTENSION; the directory
 * argument is ignored.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class SavedListFileFilter implements FilenameFilter
{
	final ShoppingList shoppingList;

	SavedListFileFilter(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public boolean accept(File dir, String name)
	{
		return (name.startsWith(IngredientStore.filePrefix) || 
			name.startsWith(SubstitutionList.FILE_PREFIX)) &&
			name.endsWith(SubstitutionList.FILE_EXTENSION);
	}
}
