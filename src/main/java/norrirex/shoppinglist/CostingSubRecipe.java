/*
 * An entry that also records a recipe id and name alongside its item id.
 */
package norrirex.shoppinglist;

public class CostingSubRecipe extends CostingEntry {
    
    int recipeId;
    String recipeName;
    
    public CostingSubRecipe(String name, int recipeId, int itemId,
                            boolean selected,
                            String itemName, double qty, String unit,
                            double costPerUnit, double cost,
                            boolean costable, boolean printable) {
        // The single quantity and unit fill all three quantity/unit pairs, and the row is never
        // editable.
        super(itemId, selected, itemName, qty, unit, qty, unit, qty, unit, costPerUnit, cost, costable, false, printable);
        this.recipeId = recipeId;
        this.recipeName = name;
    }
    
}
