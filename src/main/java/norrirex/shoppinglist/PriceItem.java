/*
 * Named subtotal row whose value is the marked-up selling price.
 */
package norrirex.shoppinglist;

public class PriceItem extends NamedSubtotal {
	public PriceItem() {
		super(Messages.getMessage("costingTablePricePrompt"));
	}
}
