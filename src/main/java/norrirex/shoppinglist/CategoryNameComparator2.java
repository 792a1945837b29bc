package norrirex.shoppinglist;

import java.util.Comparator;

/**
 * Comparator to sort shopping list items by name
 */
class CategoryNameComparator2 implements Comparator {
	final SupermarketEditorPanel	owner;

	CategoryNameComparator2(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	/**
	 * Compare shopping list items by name
	 */
	public int compare(Object x, Object y) {
		int rc = ((ShoppingListItem) x).getDisplayName().compareToIgnoreCase(
				((ShoppingListItem) y).getDisplayName());
		if (rc == 0) { // secondary order by id
			rc = ((ShoppingListItem) y).getItemId() - ((ShoppingListItem) x).getItemId();
		}
		return rc;
	}
}
