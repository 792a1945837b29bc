/*
 * Callback told when a search selection is made or cleared.
 */
package norrirex.shoppinglist;

public interface SearchCallback {
	public void onSelected();
	public void onCleared();
}
