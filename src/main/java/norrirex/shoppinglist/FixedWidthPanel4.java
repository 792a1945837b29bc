/*
 * A GridBagPanel whose preferred and maximum widths are fixed at 200 pixels while heights still
 * come from the superclass, so layouts that honour these sizes keep it 200 wide.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

class FixedWidthPanel4 extends GridBagPanel
{
	final ShoppingList shoppingList;

	FixedWidthPanel4(ShoppingList shoppingList)
	{
		this.shoppingList = shoppingList;
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(200, super.getPreferredSize().height);
	}

	public Dimension getMaximumSize()
	{
		return new Dimension(200, super.getMaximumSize().height);
	}
};
