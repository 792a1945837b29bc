/*
 * Its quantity divides costs into per-serving values.
 */
package norrirex.shoppinglist;

public class CostingMarkup extends CostingSpecialRow {
    
    public CostingMarkup() {
    }
    
}
