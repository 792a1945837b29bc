/*
 * Orders TreeSets first by size, smaller first, and then element by element in each set's
 * iteration order, where the first unequal pair decides. For example {1,2} comes before {1,2,3},
 * and {1,3} comes before {1,4}. Sets of equal size with equal elements compare as 0. Elements at
 * matching positions must be Comparable with each other.
 */
package norrirex.shoppinglist;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

class TreeSetComparator implements Comparator
{
    final ListPreviewPanel panel;

    TreeSetComparator(ListPreviewPanel panel)
    {
        super();
        this.panel = panel;
    }

    public int compare(Object o1, Object o2)
    {

        TreeSet v1 = (TreeSet) o1;
        TreeSet v2 = (TreeSet) o2;
        if (v1.size() != v2.size())
            return v1.size() - v2.size();

        Iterator i = v1.iterator();
        Iterator j = v2.iterator();
        while (i.hasNext())
        {
            int r = ((Comparable) i.next()).compareTo((Comparable) j.next());
            if (r != 0)
                return r;
        }
        return 0;

    }
}
