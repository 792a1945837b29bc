/*
 * Table cell stamp that wraps a single ItemStampView for every item. setValue keeps the item and
 * shows it in the view. commit stores the view's fields back into that same item, and getValue
 * hands out a clone. Mode switches the view's field mode, while width and indent go to the view
 * and its layout.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;

public
class ItemViewStamp
extends TableStamp
implements ViewElement
{
	ItemStampView view;
	ShoppingItem item;
	
	public
	ItemViewStamp(boolean multiple, boolean visible, int w, Color colour)
	{
		view = new ItemStampView(
			"", "", false, w, visible, false, colour,
			multiple);
	}
	
	@Override
	public StampLayout
	getStampLayout()
	{
		return view.getStampLayout();
	}
	
	/**
	 * Dynamic resize method.
	 * @param w New width.
	 */
	@Override
	public void
	setWidth(int w)
	{
		view.setWidth(w);
	}
	
	/**
	 * Set stamp field mode.
	 */
	@Override
	public void
	setMode(boolean receiptMode)
	{
		view.setFieldMode(receiptMode);
	}
	
	@Override
	public Component
	getStampComponent()
	{
		return view;
	}
	
	@Override
	public void
	setValue(Object item, boolean targetGroup)
	{
		// A value that is not a ShoppingItem throws ClassCastException here, and nothing in this
		// method catches it.
		this.item = (ShoppingItem)item;
		view.showItem((ShoppingItem)item);
		view.setHighlighted(targetGroup);
	}
	
	@Override
	public Object
	getValue()
	{
		return item.clone();
	}
	
	@Override
	public boolean
	commit()
	{
		view.storeItem(item);
			
		return true;
	}
	
	@Override
	public void
	setIndent(int table)
	{
		view.getStampLayout().setIndent(table);
	}
}
