/*
 * Single-method interface: implementers supply a refresh method that takes no arguments and
 * returns nothing.
 */
package norrirex.shoppinglist;

public interface Refreshable3
{
    public void refresh();
}
