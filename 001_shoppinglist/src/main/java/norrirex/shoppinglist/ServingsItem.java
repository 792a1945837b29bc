package norrirex.shoppinglist;

public class ServingsItem extends FixedAmountItem {
	public ServingsItem(double nbServings) {
		super(Messages.get("costingTableNbServingsPrompt"), nbServings, Messages.get("servingsUnit"));
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
}
