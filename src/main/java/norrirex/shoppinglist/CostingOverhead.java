/*
 * A fixed-cost entry with zero quantities; costable is false, so the table sums its cost.
 */
package norrirex.shoppinglist;

public class CostingOverhead extends CostingEntry {
    
    public CostingOverhead(double cost) {
        super(-1, true,
              Messages.getMessage("overheadCostTitle"),
              0, "",
              0, "",
              0, "",
              0, cost, false, false, false);
    }
    
}
