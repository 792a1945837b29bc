package norrirex.shoppinglist;

/**
 * The bar above the recipe tabs of the online recipes panel: the recipe title and its scaling fields.
 */
class RecipeHeaderPanel extends RecipeScalePanel {
	final DirectAccessPanel panel;

	RecipeHeaderPanel(DirectAccessPanel panel) {
		super();
		this.panel = panel;
	}

	public void addRefreshListener(Callback listener) {
		addToolBarListener(listener);
	}

	public void setRecipes(Recipe recipe, Recipe shownRecipe) {
		setRecipe(recipe, shownRecipe);
	}
}
