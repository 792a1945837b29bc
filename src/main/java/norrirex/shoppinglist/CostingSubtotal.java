package norrirex.shoppinglist;

/**
 * This class represents a subtotal for a recipe costing.
 */
public class CostingSubtotal extends CostingItem {
    
    public CostingSubtotal() {
        super(true, Messages.getMessage("costingTableSubtotalPrompt"), -1, "", -1, "", -1, "", 0, 0, true, true, true);
    }
    
    public CostingSubtotal(String title) {
        super(true, title, -1, "", -1, "", -1, "", 0, 0, true, true, true);
    }

}
