/*
 * A title-only row: selected, every quantity -1 and cost zero.
 */
package norrirex.shoppinglist;

public class CostingHeading extends CostingItem {
    
    public CostingHeading(String header) {
        super(true, header, -1, "", -1, "", -1, "", 0, 0, true, true, true);
    }

}
