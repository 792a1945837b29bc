package norrirex.shoppinglist;

/**
 * Callbacks of a costing table (ShoppingListTable) for the actions on its rows.
 */
public interface ItemActions {

	/** Called when the icon of a recipe row whose item can be removed is clicked. */
	void itemClicked(ShoppingListItem2 item);
}
