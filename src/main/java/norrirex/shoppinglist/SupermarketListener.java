package norrirex.shoppinglist;

/**
 * Receives the supermarket that was removed or added, one method for each.
 */
public interface SupermarketListener
{
	void onRemoved(Supermarket deletedSuperm);

	void onAdded(Supermarket newSuperm);
}
