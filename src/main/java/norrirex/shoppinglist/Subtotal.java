/*
 * Row closing a group; every quantity is -1 (unknown) and costed is true, so it never adds to
 * totals.
 */
package norrirex.shoppinglist;

public class Subtotal extends CostingItem {
	public Subtotal() {
		super(true, Messages.getMessage("costingTableSubtotalPrompt"), -1, "", -1, "", -1, "", 0, 0, true, true, true);
	}
	
	public Subtotal(String label) {
		super(true, label, -1, "", -1, "", -1, "", 0, 0, true, true, true);
	}
}
