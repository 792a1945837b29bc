package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.NumberFormat;

/**
 * A DecimalWriter writes the value stored under a key. If the value is
 * a number it is rounded depending on its size and formatted for the
 * default locale without grouping; otherwise it is written as it is.
 */

public class DecimalWriter implements Exportable
{
	/**
	 * Shared by every DecimalWriter. It uses ShoppingList's default locale and no grouping, so
	 * 1234.5 is written as 1234.5 and never 1,234.5.
	 */
	static NumberFormat format = NumberFormat.getInstance(ShoppingList.getDefaultLocale());
	static {
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(3);
		format.setGroupingUsed(false);
	}
	String key;
	CustomNutritionFormats lookup;
	/**
	 * Create a new DecimalWriter with a given key
	 *@param key the key to write
	 *@param lookup where the value of the key is looked up
	 */
	public DecimalWriter(CustomNutritionFormats lookup, String key)
	{
		this.key = key;
		this.lookup = lookup;
	}

	public void write(BufferedWriter w) throws IOException
	{
		String result = lookup.get(key).getValue();
		try {
			// A value that does not parse is written exactly as stored. Negative numbers fall
			// through to the thousandths branch.
			double q = Double.parseDouble(result);
			double n;
			if (q >= 10.0)
			{
				n = Math.round(q); //units, but don't write more than needed
			}
			else if (q >= 1.0)
			{
				// For example, 2.345 becomes round(23.45)=23, then 2.3.
				n = Math.round(q * 10.0) / 10.0; //10ths
			}
			else if (q >= 0.1)
			{
				n = Math.round(q * 100.0) / 100.0; //100ths
			}
			else
				n = Math.round(q * 1000.0) / 1000.0; //1000ths
				
			result = format.format(n);
		} catch (NumberFormatException n) {}
		
		w.write(result);
	}
}
