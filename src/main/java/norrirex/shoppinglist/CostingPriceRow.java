/*
 * A titled subtotal whose cost cell shows the price basis.
 */
package norrirex.shoppinglist;

public class CostingPriceRow extends CostingTitledSubtotal {
    
    public CostingPriceRow() {
        super(Messages.getMessage("costingTablePricePrompt"));
    }
    
}
