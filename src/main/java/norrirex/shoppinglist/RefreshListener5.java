package norrirex.shoppinglist;

/**
 * Listener notified before and after the shopping list tree is changed:
 * see ShoppingListPanel.addListener.
 */
public interface RefreshListener5 {

	public void beforeChange();

	public void afterChange();
}
