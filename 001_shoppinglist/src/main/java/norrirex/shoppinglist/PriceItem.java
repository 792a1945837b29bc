package norrirex.shoppinglist;

public class PriceItem extends NamedSubtotal {
	public PriceItem() {
		super(Messages.get("costingTablePricePrompt"));
	}
}
