/*
 * Supplies a Vector of items on demand; implementers decide what it holds.
 */
package norrirex.shoppinglist;

import java.util.Vector;

public interface VectorSource
{
    public Vector getItems();
}
