/*
 * Costing row that also records an integer position; every other argument passes unchanged to the
 * costing item constructor.
 */
package norrirex.shoppinglist;

public class PositionedItem extends CostingItem {
	int position;

	public PositionedItem(int position, boolean isIncluded, String name, double quantity, String unit, double costQuantity, String costUnit, double wasteQuantity, String wasteUnit, double costPerUnit, double cost, boolean costed, boolean visible, boolean editable) {
		super(isIncluded, name, quantity, unit, costQuantity, costUnit, wasteQuantity, wasteUnit, costPerUnit, cost, costed, visible, editable);
		this.position = position;
	}
}
