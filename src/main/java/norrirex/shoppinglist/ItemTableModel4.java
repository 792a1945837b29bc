/*
 * Table model for the print preview that flattens a nested document into one list of rows, with
 * nutrition rows after chapters when that preference is on.
 */
package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

public class ItemTableModel4 extends FlatListTableModel
{
	final PrintPreviewPane owner;
	public ItemTableModel4(PrintPreviewPane owner,String title,Vector content)
	{
		super(title,content);
		this.owner=owner;
	}
	
	/**
	 * Walks depth first: a nested Vector becomes its own row before its children. For example,
	 * [Chapter A[x,y], z] gives A, x, y, a nutrition row for A, then z.
	 */
	protected void flattenInto(Vector v,int depth)
	{
		for(Enumeration e=v.elements();e.hasMoreElements();)
		{
			Object child=e.nextElement();
 			if(child instanceof Vector)
			{
				flatRows.add(child);
				flattenInto((Vector)child,depth+1);
				// The nutrition row comes after the chapter's children, so it closes that
				// chapter's block.
				if(child instanceof Chapter &&
					ShoppingList.getPreference("displayNutrInMenus").equals("true"))
					flatRows.add(new NutritionRow(owner,(Chapter)child));
			}
			else
				flatRows.add(child);				
		}
	}

}
