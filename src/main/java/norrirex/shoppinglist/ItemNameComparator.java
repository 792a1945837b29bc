package norrirex.shoppinglist;

import java.util.Comparator;

/**
 * Comparator for sorting Item categories by name
 */
class ItemNameComparator implements Comparator {
	final SupermarketEditorPanel	owner;

	ItemNameComparator(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	/**
	 * Compare item categories by name, then by id.
	 */
	public int compare(Object x, Object y) {
		int rc = ((ItemCategory) x).getName().compareToIgnoreCase(((ItemCategory) y).getName());
		if (rc == 0) { // secondary sort by id
			// Equal names order by id, descending: x id 2 and y id 7 give 5, so id 7 sorts first.
			rc = ((ItemCategory) y).getId() - ((ItemCategory) x).getId();
		}
		return rc;
	}
}
