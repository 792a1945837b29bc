package norrirex.shoppinglist;

public interface SupermarketListener
{
	void onAdded(Supermarket newSuperm);

	void onRemoved(Supermarket deletedSuperm);
}
