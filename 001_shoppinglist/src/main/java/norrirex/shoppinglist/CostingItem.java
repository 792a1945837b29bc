package norrirex.shoppinglist;

/**
 * Base row of the costing table. A quantity of exactly -1 means unknown, and the isXxxUnknown
 * checks compare against that value only.
 */
public class CostingItem {
	// flag indicating which rows to cost
	protected boolean included;
	
	// quantity and unit of measure
	protected String name;
	protected double quantity;
	protected String unit;

	// quantity and unit of measure used to calculate cost
	protected double costQuantity;
	protected String costUnit;
	
	// quantity to be wasted and unit of measure
	protected double wasteQuantity;
	protected String wasteUnit;
	
	// cost information for line item
	protected double cost;
	protected double costPerUnit;
	protected boolean costed;
	
	// used to keep the selected status of group header rows
	protected boolean enabled;

	// display charateristics
	protected boolean visible;
	protected boolean editable;
	
	/**
	 * enabled and included both start from isIncluded. This class never changes included
	 * afterwards; enabled follows checkbox and group-header toggles.
	 */
	public CostingItem(boolean isIncluded, String name, double quantity, String unit, double costQuantity, String costUnit, double wasteQuantity, String wasteUnit, double unitCost, double cost, boolean costed, boolean visible, boolean editable) {
		this.enabled = isIncluded;
		this.included = isIncluded;
		this.name = name;
		this.quantity = quantity;
		this.unit = unit;
		this.costQuantity = costQuantity;
		this.costUnit = costUnit;
		this.wasteQuantity = wasteQuantity;
		this.wasteUnit = wasteUnit;
		this.costPerUnit = unitCost;
		this.cost = cost;
		this.costed = costed;
		this.visible = visible;
		this.editable = editable;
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
	
	public double getCost() {
		return cost;
	}

	public boolean isIncluded() {
		return included;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	/**
	 * Only a cost per unit of exactly 0 counts as free, which blanks the unit-price column.
	 */
	public boolean isFree() {
		return (costPerUnit == 0);
	}
	
	public boolean isCosted() {
		return costed;
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	public boolean isQuantityUnknown() {
		return (quantity == -1);
	}
	
	public boolean isCostQuantityUnknown() {
		return (costQuantity == -1);
	}
	
	public boolean isWasteQuantityUnknown() {
		return (wasteQuantity == -1);
	}
	
	public boolean isEditable() {
		return editable;
	}

	/** 
	 * Multiplies the quantities in this item by the given factor.
	 * Does nothing for unknown quantities.
	 */
	public void scale(double factor) {
		if (!isQuantityUnknown()) {
			quantity *= factor;
		}
		if (!isCostQuantityUnknown()) {
			costQuantity *= factor;
		}
		if (!isWasteQuantityUnknown()) {
			wasteQuantity *= factor;
		}
		// Cost is scaled only for items not marked costed. A costed item keeps its cost however
		// the quantities change.
		if (!isCosted()) {
			cost *= factor;
		}
	}	
}
