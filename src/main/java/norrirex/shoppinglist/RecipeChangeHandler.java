package norrirex.shoppinglist;

/**
 * Listener notified when a recipe has been changed by the user.
 */
public interface RecipeChangeHandler {

	public void onRecipeUpdated(Recipe recipe);
}
