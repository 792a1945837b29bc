/*
 * Table row placed after a chapter; its text is that chapter's render(1,"\n"), recomputed on every
 * toString call.
 */
package norrirex.shoppinglist;

// Describes a row containing nutrition information
public class NutritionRow
{
	Chapter dish;
	final PrintPreviewPane owner;
	public NutritionRow(PrintPreviewPane owner,Chapter d)
	{
		super();
		this.owner=owner;
		dish=d;
	}
	
	public String toString()
	{
		String res= dish.render(1,"\n");
		return res;
	}
}
