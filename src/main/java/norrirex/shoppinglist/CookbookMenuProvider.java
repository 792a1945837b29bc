/*
 * Supplies a fresh Vector of four localized strings, looked up by message key in a fixed order, so
 * a menu built from it always lists them in that order.
 */
package norrirex.shoppinglist;

import java.util.Arrays;
import java.util.Vector;

class CookbookMenuProvider implements VectorSource
{
	final ShoppingList shoppingList;

	CookbookMenuProvider(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public Vector getItems()
	{
		return new Vector(Arrays.asList(new String[]
			{Messages.getMessage("createCookbookItem"),
			Messages.getMessage("newSublistItem"),
			Messages.getMessage("newSupermarketItem"),
			Messages.getMessage("getSupermarketOnlineItem")
			}));
	}
};
