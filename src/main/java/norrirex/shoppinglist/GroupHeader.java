/*
 * Header row that opens a collapsible group in the costing table; expanded defaults to true.
 */
package norrirex.shoppinglist;

public class GroupHeader extends CostingItem {
	boolean expanded = true;
	
	public GroupHeader(boolean isIncluded, String name, double quantity, String unit, boolean expanded) {
		// A quantity of 0 is stored as -1, the unknown marker, so the quantity columns stay blank.
		super(isIncluded, name, (quantity == 0) ? -1 : quantity, unit, -1, "", -1, "", 0, 0, true, true, true);
		this.expanded = expanded;
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	public boolean isExpanded() {
		return expanded;
	}

	public void toggleExpanded() {
		this.expanded = !expanded;
	}
}
