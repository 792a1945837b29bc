/*
 * Fixed-amount row for the serving size and unit; setQuantity changes the size after construction.
 */
package norrirex.shoppinglist;

public class ServingSizeItem extends FixedAmountItem {
	public ServingSizeItem(double servingSize, String servingUnit) {
		super(Messages.getMessage("costingTableServingSizePrompt"), servingSize, servingUnit);
	}
	
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
}
