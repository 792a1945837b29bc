/*
 * Callback with one method, refresh, which PersonsPanel calls on its listeners after a successful
 * rescale.
 */
package norrirex.shoppinglist;

public interface Refreshable {

	public void refresh();
}
