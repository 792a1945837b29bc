/*
 * A group row whose expanded flag, flipped by toggleExpanded, decides whether the table shows its
 * member rows.
 */
package norrirex.shoppinglist;

public class CostingGroup extends CostingItem {
    
    boolean expanded = true;
    
    public CostingGroup(boolean selected, String name, double qty, String unit, boolean expanded) {
        // A zero quantity is stored as -1, the unset marker.
        super(selected, name, qty==0 ? -1 : qty, unit, -1, "", -1, "", 0, 0, true, true, true);
        this.expanded = expanded;
    }
    
    public boolean isExpanded() {
        return expanded;
    }
    
    public void toggleExpanded() {
        expanded = !expanded;
    }
}
