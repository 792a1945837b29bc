/*
 * Blank selected row with every quantity -1; base of markup and percentage rows.
 */
package norrirex.shoppinglist;

public class CostingSpecialRow extends CostingItem {
    
    public CostingSpecialRow() {
        super(true, "", -1, "", -1, "", -1, "", 0, 0, true, true, true);
    }
    
}
