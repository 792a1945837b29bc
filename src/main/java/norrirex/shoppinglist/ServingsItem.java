/*
 * Fixed-amount row giving the number of servings that per-serving costs divide by.
 */
package norrirex.shoppinglist;

public class ServingsItem extends FixedAmountItem {
	public ServingsItem(double nbServings) {
		super(Messages.getMessage("costingTableNbServingsPrompt"), nbServings, Messages.getMessage("servingsUnit"));
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
}
