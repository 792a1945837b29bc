/*
 * Table cell stamp that holds two editors and picks one per item: TableItem instances go to a
 * TableItemStamp, and all other ShoppingItems to an ItemSmallViewStamp. setValue remembers the
 * item and shows it in the matching editor. commit writes that editor's fields back into the same
 * item, and getValue returns a clone. Width changes go to both editors so either is sized when
 * shown.
 */
package norrirex.shoppinglist;

import java.awt.Component;

public
class ItemTableViewStamp
extends TableStamp
implements ViewElement
{
	ItemSmallViewStamp smallStamp;
	TableItemStamp tableStamp;
	
	ShoppingItem item;

	public
	ItemTableViewStamp(boolean multiple, int width)
	{
		smallStamp = new ItemSmallViewStamp(false, "", "", width, multiple);
		tableStamp = new TableItemStamp(false, "", "", width, multiple);
	}
	
	@Override
	public StampLayout
	getStampLayout()
	{
		// The layout always comes from the small stamp, even while the table stamp is displayed.
		return smallStamp.getStampLayout();
	}
	
	@Override
	public Component
	getStampComponent()
	{
		if (item instanceof TableItem)
			return tableStamp;
		else
			return smallStamp;
	}
	
	@Override
	public void
	setValue(Object item, boolean targetGroup)
	{
		try
		{
			// If the cast fails, the exception is printed and swallowed below, and item keeps its
			// previous value.
			this.item = (ShoppingItem)item;
			if (item instanceof TableItem)
			{
				tableStamp.showItem((ShoppingItem)item);
				tableStamp.setHighlighted(targetGroup);
			}
			else
			{
				smallStamp.showItem((ShoppingItem)item);
				smallStamp.setHighlighted(targetGroup);
			}
		}
		catch (Exception e)
		{
			System.out.println("ItemTableViewStamp, exception caught!");
			e.printStackTrace();
		}
	}
	
	@Override
	public Object
	getValue()
	{
		// Callers receive a clone, not the item that commit writes into.
		return item.clone();
	}
	
	@Override
	public boolean
	commit()
	{
		if (item instanceof TableItem)
			tableStamp.storeItem(item);
		else
			smallStamp.storeItem(item);

		return true;
	}
	
	/**
	 * Dynamic resize method.
	 * @param w New width.
	 */
	@Override
	public void
	setWidth(int w)
	{
		smallStamp.setWidth(w);
		tableStamp.setWidth(w);
	}

	/**
	 * Set stamp field mode.
	 */
	@Override
	public void
	setMode(boolean receiptMode)
	{
		// Only one mode currently available.
	}
	
	@Override
	public void
	setIndent(int table)
	{
		if (item instanceof TableItem)
			tableStamp.setIndent(table);
		else
			smallStamp.setIndent(table);
	}
}
