package norrirex.shoppinglist;

import java.util.Comparator;

/**
 * Comparator for sorting aisles by name
 * 
 */
class SupermarketNameComparator2 implements Comparator {
	final SupermarketEditorPanel	owner;

	SupermarketNameComparator2(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	/**
	 * Compare aisles by name.
	 */
	public int compare(Object x, Object y) {
		// There is no tie-break, so aisles whose names match ignoring case compare equal.
		int rc = ((Aisle) x).getName().compareToIgnoreCase(((Aisle) y).getName());
		return rc;
	}
}
