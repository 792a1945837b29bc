package norrirex.shoppinglist;

/**
 * An object that has something to refresh.
 * 
 */
public interface Refreshable2
{
	/**
	 * Causes the implementer to refresh.
	 */
	void refresh();
}
