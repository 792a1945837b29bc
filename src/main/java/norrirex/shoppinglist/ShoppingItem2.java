/*
 * Stock entry holding an ingredient id, a quantity and a unit, serialized as int, double and UTF
 * string in that order. It is tested against shopping list entries to decide whether the stock
 * already covers them. Id -1 marks a blank entry that never matches. A UnitConverter is built
 * lazily on the first comparison that needs conversion and dropped whenever the ingredient id
 * changes.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class ShoppingItem2 {

	protected int ingredientId;
	protected double quantity;
	protected String unit;
	protected UnitConverter converter = null;
	
	public ShoppingItem2(int ingredientId, double quantity, String unit) {
		super();
		this.ingredientId = ingredientId;
		this.quantity = quantity;
		this.unit = unit;
	}
	
	public static ShoppingItem2 read(ObjectInputStream in) throws IOException{
	  int ingredientId = in.readInt();
	  double quantity = in.readDouble();
	  String unit = in.readUTF();
	  return new ShoppingItem2(ingredientId,quantity,unit);
	}
	
	void write(ObjectOutputStream out) throws IOException {
		out.writeInt(ingredientId);
		out.writeDouble(quantity);
		out.writeUTF(unit);
	}

	public static Locale getLocale() {
		return ShoppingList.getDefaultLocale();
	}

	boolean matches(ShoppingListItem2 target) {
		return isCoveredBy(target.getSubstitute(),target.getScaledValue(),target.getSubstitutedUnit(),
				target.getSubstitutedWeight());
	}

	/**
	 * Example: with matching base unit names, a stock of 500 covers a request of 200 because 200 <
	 * 500, but not a request of 500, since the test is strict.
	 */
	boolean isCoveredBy(ShoppingListItem target, double quantity, String unit, float weight){
		if(ingredientId==-1)
			return false; // Can't match a blank
		else if(target!=null && target.getItemId()==ingredientId){
			if(this.quantity==0 || quantity==0)
				return true; // A quantity of 0 always matches
			else if(UnitConverter.sameBaseName(ShoppingList.getDefaultLocale(),
					this.unit, unit))
				return quantity < this.quantity;
			// Create a converter if not already done
			if(converter==null)
				this.converter = new UnitConverter(ShoppingList.getDefaultLocale(), target, true);

			// Otherwise the request is scaled into this item's unit using the target's weight; a
			// factor of 1000 turns 0.3 into 300 before the same strict comparison.
			double factor = converter.conversionFactor(this.unit, unit, weight);
			return factor*quantity < this.quantity;
		}else 
			return false;
	}
	
	public int getIngredientId() {
		return ingredientId;
	}

	public void setIngredientId(int ingredient) {
		this.ingredientId = ingredient;
		converter = null;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public ShoppingListItem findIngredient(ListContext catalog) {
		return catalog.findItemById(ingredientId);
	}

}
