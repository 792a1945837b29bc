package norrirex.shoppinglist;

import java.util.Comparator;

/**
 * Orders supermarkets by their id, so that a set holds each supermarket
 * once however often it was changed.
 */
class SupermarketComparator implements Comparator {
    final RecordSync owner;

    SupermarketComparator(RecordSync owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return ((Supermarket) o1).getId().compareTo(((Supermarket) o2).getId());
    }
}
