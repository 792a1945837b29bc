/*
 * Single-method callback that receives the ShoppingListItem2 chosen as a recipe.
 */
package norrirex.shoppinglist;

public interface RecipeChoiceListener {
	public void onRecipeChosen(ShoppingListItem2 item);
}
