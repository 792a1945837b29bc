/*
 * Its quantity is a percent that raises the price basis.
 */
package norrirex.shoppinglist;

public class CostingPercentage extends CostingSpecialRow {
    
    public CostingPercentage() {
    }
    
}
