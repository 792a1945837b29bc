/*
 * Callback contract for item selection and deselection and for changes to an enabled flag, a count
 * and an index.
 */
package norrirex.shoppinglist;

public interface RecipeEditListener {
	public void onRecipeSelected(ShoppingListItem2 item);

	public void onRecipeDeselected(ShoppingListItem2 item);

	public void onEnabledChanged(boolean enabled);

	public void onCountChanged(int count);

	public void onIndexChanged(int index);
}
