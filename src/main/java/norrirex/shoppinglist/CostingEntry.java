/*
 * A costing row with an integer id; every other constructor argument passes unchanged to
 * CostingItem.
 */
package norrirex.shoppinglist;

public class CostingEntry extends CostingItem {
    
    /**
     * Set once by the constructor; overhead rows pass -1.
     */
    int id;
    
    public CostingEntry(int id, boolean selected,
                        String name, double qty, String unit,
                        double costQty, String costUnit,
                        double wasteQty, String wasteUnit,
                        double costPerUnit, double cost,
                        boolean costable, boolean editable, boolean printable) {
        super(selected, name, qty, unit, costQty, costUnit, wasteQty, wasteUnit, costPerUnit, cost, costable, editable, printable);
        this.id = id;
    }
    
    
}
