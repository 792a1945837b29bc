package norrirex.shoppinglist;

public class FixedAmountItem extends CostingItem {
	public FixedAmountItem(String name, double quantity, String unit) {
		// Always included, costed, hidden and read-only, with unknown cost and waste quantities.
		super(true, name, quantity, unit, -1, "", -1, "", 0, 0, true, false, false);
	}
	
	@Override
	public void scale(double factor) {
		// overrides the scale() method for fixed amount items to do do precisely
		// nothing, since those items do not scale with the rest of the recipe
	}
}
