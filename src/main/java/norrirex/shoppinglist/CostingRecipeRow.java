/*
 * A costing row that also holds a recipe item; the constructor hands every other argument to
 * CostingItem unchanged, and getRecipe returns the stored reference as it is.
 */
package norrirex.shoppinglist;

public class CostingRecipeRow extends CostingItem {
    
    ShoppingListItem2 recipe;
    
    public CostingRecipeRow(ShoppingListItem2 recipe, boolean selected, String name,
                            double qty, String unit,
                            double costQty, String costUnit,
                            double wasteQty, String wasteUnit,
                            double costPerUnit, double cost,
                            boolean costable, boolean editable, boolean printable) {
        super(selected, name, qty, unit, costQty, costUnit, wasteQty, wasteUnit, costPerUnit, cost, costable, editable, printable);
        this.recipe = recipe;
    }
    
    public ShoppingListItem2 getRecipe() {
        return recipe;
    }
    
    
}
