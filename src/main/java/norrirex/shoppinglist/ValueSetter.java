package norrirex.shoppinglist;

/** Told by a tree cell editor row when the user checks an item or changes its amount. */
public interface ValueSetter {
	public void setChecked(ShoppingListItem2 item, boolean checked);
	public void setAmount(ShoppingListItem2 item, double amount);
}
