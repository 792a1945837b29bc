/*
 * Fixed percentage row; a margin of 0.25 is shown as 25 %.
 */
package norrirex.shoppinglist;

public class MarginItem extends FixedAmountItem {
	public MarginItem(float margin) {
		super(Messages.getMessage("costingTableMarginPrompt"), margin * 100.0, "%");
	}
}
