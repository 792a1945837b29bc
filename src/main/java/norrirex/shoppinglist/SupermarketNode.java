/*
 * Tree node keyed by a supermarket name string; its display name is read through
 * Supermarket.readName, and an empty key shows the main-supermarket label.
 */
package norrirex.shoppinglist;

import java.io.IOException;

public class SupermarketNode extends NamedItem
{
	public SupermarketNode(String name)
	{
		super(name);
	}


	@Override
	public String getName()
	{
		try
		{
			if (getUserObject().toString().equals("")) return Messages.getMessage("mainSupermarketItem");
			else return Supermarket.readName(getUserObject().toString());
		}
		catch(IOException e)
		{
			// A failed read shows as ERROR instead of propagating the exception.
			return "ERROR";
		}
	}
}
