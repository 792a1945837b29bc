/*
 * Declares a single refresh callback that takes no arguments and returns nothing.
 */
package norrirex.shoppinglist;

public interface Refreshable5 {
	public void refresh();
}
