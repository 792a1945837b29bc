/*
 * Lists the main state's sorted articles followed by a localized reset entry, so that entry's
 * index equals the article count; the added entry goes into a copy, leaving the main state's
 * vector unchanged.
 */
package norrirex.shoppinglist;

import java.util.Vector;

public class ResetMenuProvider implements VectorSource
{
	final ListPreviewPanel controller;

	public ResetMenuProvider(ListPreviewPanel controller)
	{
		this.controller = controller;
	}

	public Vector getItems()
	{
		Vector tmp = ShoppingList.getMainState().getSortedArticles();
		Vector choices = new Vector(tmp);
		choices.add(Messages.getMessage("resetToMainDBItem"));
		return choices;
	}
}
