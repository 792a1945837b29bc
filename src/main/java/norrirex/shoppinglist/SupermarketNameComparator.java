/*
 * Orders supermarket ids by the names stored in their data files, ignoring case. If reading a file
 * throws IOException, it compares the ids themselves instead.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Comparator;

class SupermarketNameComparator implements Comparator {
    @Override
    public int compare(Object name1, Object name2) {
        try {
            return Supermarket.readName(name1.toString()).compareToIgnoreCase(
                    Supermarket.readName(name2.toString()));
        } catch (IOException e) {
            e.printStackTrace();
            return name1.toString().compareToIgnoreCase(name2.toString());
        }
    }
}
