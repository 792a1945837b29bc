package norrirex.shoppinglist;

/**
 * The bar above the recipe tabs of the cookbook panel: the recipe title and its scaling fields.
 */
class RecipeToolBar extends RecipeScalePanel {
	final CookbookPanel panel;

	RecipeToolBar(CookbookPanel panel) {
		super();
		this.panel = panel;
	}
}
