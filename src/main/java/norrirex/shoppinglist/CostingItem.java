/*
 * Holds one costing row: quantities with their units, cost per unit, cost and flags, read through
 * getters, with setters only for selection and editability. A quantity of -1 means unset; the
 * isXUnset checks test for exactly that value, and scale leaves such quantities untouched so the
 * marker survives. The selected state starts equal to defaultSelected, and nothing shown here
 * changes defaultSelected afterwards.
 */
package norrirex.shoppinglist;

/**
 * This class represents one row of costing data.
 */
public class CostingItem {
    
    /**
     * When false, the table model adds this row's cost into subtotals and price bases and shows it
     * in the cost column; ordinary rows with true show no cost.
     */
    protected boolean costable;
    protected boolean editable;
    protected boolean printable;
    protected String name;
    protected double quantity;
    protected double costQuantity;
    protected double wasteQuantity;
    protected String unit;
    protected String costUnit;
    protected String wasteUnit;
    protected double cost;
    protected double costPerUnit;
    /**
     * Kept fixed after construction so that re-selecting a group can restore each member's own
     * initial selection.
     */
    protected boolean defaultSelected;
    protected boolean selected;
    
    public CostingItem(boolean selected,
            String name, double qty, String unit,
            double costQty, String costUnit,
            double wasteQty, String wasteUnit,
            double costPerUnit, double cost,
            boolean costable, boolean editable, boolean printable) {
        
        this.selected = selected;
        this.defaultSelected = selected;
        this.name = name;
        this.quantity = qty;
        this.unit = unit;
        this.costQuantity = costQty;
        this.costUnit = costUnit;
        this.wasteQuantity = wasteQty;
        this.wasteUnit = wasteUnit;
        this.costPerUnit = costPerUnit;
        this.cost = cost;
        this.costable = costable;
        this.editable = editable;
        this.printable = printable;
    }
    
    public String getName() {
        return name;
    }
    public double getQuantity() {
        return quantity;
    }
    public String getUnit() {
        return unit;
    }
    public double getCostQuantity() {
        return costQuantity;
    }
    public String getCostUnit() {
        return costUnit;
    }
    public double getWasteQuantity() {
        return wasteQuantity;
    }
    public String getWasteUnit() {
        return wasteUnit;
    }
    public double getCostPerUnit() {
        return costPerUnit;
    }
    public double getCost() { return cost; }
    public boolean isDefaultSelected() {
        return defaultSelected;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean b) {
        selected = b;
    }
    
    /**
     * Exact comparison with zero; the table leaves the cost-per-unit cell blank when this is true.
     */
    public boolean isCostPerUnitZero() {
            return costPerUnit == 0;
    }
    
    public boolean isCostable() {
        return costable;
    }
    
    public boolean isEditable() {
        return editable;
    }
    
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
    /**
     * Exact comparisons with the -1 marker; any other negative value counts as set.
     */
    public boolean isQuantityUnset() {
        return quantity == -1;
    }
    public boolean isCostQuantityUnset() {
        return costQuantity == -1;
    }
    public boolean isWasteQuantityUnset() {
        return wasteQuantity == -1;
    }
    public boolean isPrintable() {
        return printable;
    }
    
    /** 
     * Multiplies the quantities in this item by the given factor.
     * Does nothing for unknown quantities.
     */
    public void scale(double factor) {
        if (!isQuantityUnset()) {
            quantity *= factor;
        }
        if (!isCostQuantityUnset()) {
            costQuantity *= factor;
        }
        if (!isWasteQuantityUnset()) {
            wasteQuantity *= factor;
        }
        // Cost is scaled only for rows with costable false, the rows whose cost is summed.
        // Example: factor 2 on quantity 3, cost quantity -1 and cost 5 gives 6, -1 and 10.
        if (!isCostable()) {
            cost *= factor;
        }
    }
}
