/*
 * Positioned costing row with an added label and index; its single quantity and unit fill the
 * quantity, cost and waste slots alike.
 */
package norrirex.shoppinglist;

public class IndexedEntry extends PositionedItem {
	int index;
	String label;
	
	public IndexedEntry(String label, int index, int position, boolean isIncluded, String name, double quantity, String unit, double costPerUnit, double cost, boolean costed, boolean editable) {
		super(position, isIncluded, name, quantity, unit, quantity, unit, quantity, unit, costPerUnit, cost, costed, false, editable);
		this.index = index;
		this.label = label;
	}
}
