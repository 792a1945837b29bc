/*
 * A subtotal whose group starts after the previous titled subtotal.
 */
package norrirex.shoppinglist;

public class CostingTitledSubtotal extends CostingSubtotal {
    
    public CostingTitledSubtotal(String title) {
        super(title);
    }
    
}
