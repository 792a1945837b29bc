/*
 * Included, uncosted row whose lump overhead cost counts toward subtotals and prices.
 */
package norrirex.shoppinglist;

public class OverheadItem extends PositionedItem {
	public OverheadItem(double costTotal) {
		super(-1, true, Messages.getMessage("overheadCostTitle"), 0, "", 0, "", 0, "", 0, costTotal, false, false, false);
	}
}
