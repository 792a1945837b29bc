/*
 * Orders Supermarket objects by the natural ordering of their getId() values; any other argument
 * type fails its cast with ClassCastException.
 */
package norrirex.shoppinglist;

import java.util.Comparator;

class SupermarketIdComparator implements Comparator {
	final RecordSync owner;

	SupermarketIdComparator(RecordSync aRecordSync) {
        owner = aRecordSync;
    }

	@Override
	public int compare(Object o1, Object o2) {
		Supermarket supermarket1 = (Supermarket) o1;
		Supermarket supermarket2 = (Supermarket) o2;
		return supermarket1.getId().compareTo(supermarket2.getId());
	}
}
