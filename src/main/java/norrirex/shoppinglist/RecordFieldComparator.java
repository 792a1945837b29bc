/*
 * Orders ListItem records case-insensitively by one field chosen by kind: 1 for name, 2 for
 * supplier id, 3 for brand, 4 for barcode.
 */
package norrirex.shoppinglist;

import java.util.Comparator;

/**
 * Comparator for sorting list items by field
 */
class RecordFieldComparator implements Comparator {
	final SupermarketEditorPanel	owner;
	final int	kind;

	RecordFieldComparator(SupermarketEditorPanel owner, int field) {
		this.owner = owner;
		this.kind = field;
	}

	/**
	 * Compare list items by field.
	 */
	public int compare(Object x, Object y) {
		switch (kind) {
		case 1:
			return ((ListItem) x).getName().compareToIgnoreCase(((ListItem) y).getName());
		case 2:
			return ((ListItem) x).getSupplierId().compareToIgnoreCase(((ListItem) y).getSupplierId());
		case 3:
			return ((ListItem) x).getBrand().compareToIgnoreCase(((ListItem) y).getBrand());
		case 4:
			return ((ListItem) x).getBarcode().compareToIgnoreCase(((ListItem) y).getBarcode());
		// Any other kind makes all records compare equal, so a stable sort keeps their existing
		// order.
		default:
			return 0;
		}
	}
}
