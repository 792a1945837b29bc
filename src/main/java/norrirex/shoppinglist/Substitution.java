package norrirex.shoppinglist;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Defines a substitution between two ingredients.
 *
 */

public class Substitution
{
	/**
	 * First ingredient ID
	 */
	protected int firstIngredientId;
	
	/**
	 * Second Ingredient ID
	 */
	protected int secondIngredientId;
	
	/**
	 * Substitution ratio
	 */
	protected double ratio;
	
	/**
	 * A new substitution always starts with ratio 1.0; -1 as an ID means not chosen yet.
	 */
	public Substitution(int firstID, int secondId)
	{
		super();
		this.firstIngredientId = firstID;
		this.secondIngredientId = secondId;
		ratio = 1.0;
	}
	/**
	 * Reads one record in the order write uses: two ints, then a double.
	 */
	public static Substitution read(ObjectInputStream in) throws IOException
	{
		int firstID = in.readInt();
		int secondID = in.readInt();
		// The ratio must be consumed so the next record starts at the right place; the result
		// still has ratio 1.0.
		in.readDouble();
		return new Substitution(firstID, secondID);
	}
	void write(ObjectOutputStream out) throws IOException
	{
		out.writeInt(firstIngredientId);
		out.writeInt(secondIngredientId);
		out.writeDouble(ratio);
	}
	/**
	 * True only when both IDs are set, the item is the first ingredient and the recipe also has
	 * the second one.
	 */
	boolean matches(ListContext recipe, ShoppingListItem item)
	{
		if (firstIngredientId == -1 || secondIngredientId == -1)
		{
			return false;
		}
		if (item == null)
		{
			return false;
		}
		if (item.getItemId() == firstIngredientId && recipe.findItemById(secondIngredientId) != null)
		{
			return true;
		} else
		{
			return false;
		}
	}
	/**
	 * Returns the first ingredient ID.
	 * 
	 * @return the first ingredient ID.
	 */
	public int getFirstIngredientId()
	{
		return firstIngredientId;
	}
	/**
	 * Sets the first ingredient ID.
	 * 
	 * @param firstIngredientId the first ingredient ID
	 */
	public void setFirstIngredientId(int firstIngredientId)
	{
		this.firstIngredientId = firstIngredientId;
	}
	/**
	 * Returns first ingredient.
	 * 
	 * @param recipe the recipe from which the item is selected
	 * @return the first ingredient or null if not found
	 */
	public ShoppingListItem getFirstIngredient(ListContext recipe)
	{
		return recipe.findItemById(firstIngredientId);
	}
	/**
	 * Returns the second ingredient ID.
	 * 
	 * @return the second ingredient ID.
	 */
	public int getSecondIngredientId()
	{
		return secondIngredientId;
	}
	/**
	 * Sets the second ingredient ID.
	 * 
	 * @param secondIngredientId the second ingredient ID
	 */
	public void setSecondIngredientId(int secondIngredientId)
	{
		this.secondIngredientId = secondIngredientId;
	}
	/**
	 * Returns the second ingredient.
	 * 
	 * @param recipe the recipe from which the item is selected
	 * @return the second ingredient or null if not found
	 */
	public ShoppingListItem getSecondIngredient(ListContext recipe)
	{
		return recipe.findItemById(secondIngredientId);
	}
}
