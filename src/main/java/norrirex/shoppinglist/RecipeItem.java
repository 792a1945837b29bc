/*
 * Costing row that keeps a reference to a recipe, which callers can fetch through getRecipe; all
 * other arguments pass unchanged to the costing item constructor.
 */
package norrirex.shoppinglist;

public class RecipeItem extends CostingItem {
	Recipe recipe;

	public RecipeItem(Recipe recipe, boolean isIncluded, String name, double quantity, String unit, double costQuantity, String costUnit, double wasteQuantity, String wasteUnit, double costPerUnit, double cost, boolean costed, boolean visible, boolean editable) {
		super(isIncluded, name, quantity, unit, costQuantity, costUnit, wasteQuantity, wasteUnit, costPerUnit, cost, costed, visible, editable);
		this.recipe = recipe;
	}
	
	public Recipe getRecipe() {
		return recipe;
	}
}
