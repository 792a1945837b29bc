package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.NumberFormat;

/**
 * A QuantityWriter is used to format a quantity before it's written
 * to file. Small quantities are written with greater precision than
 * larger ones.
 *@see norrirex.shoppinglist.Unit#formatQuantity(double,int)
 */

public class QuantityWriter implements Exportable
{
	/**
	 * This uses the JVM default locale with grouping left on, unlike DecimalWriter, so 1234 may be
	 * written as "1,234".
	 */
	static NumberFormat format = NumberFormat.getInstance();
	static {
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(3);
	}
	ValueSource quantity;

	/**
	 * Create a new QuantityWriter with a given value source
	 *@param quantity the source of the quantity
	 */
	public QuantityWriter(ValueSource quantity)
	{
		this.quantity = quantity;
	}

	public void write(BufferedWriter w) throws IOException
	{
		double q = quantity.getValue();
		double n;
		if (q >= 10.0)
		{
			n = Math.round(q); //units, but don't write more than needed
		}
		else if (q >= 1.0)
		{
			n = Math.round(q * 10.0) / 10.0; //10ths
		}
		else if (q >= 0.02)
		{
			n = Math.round(q * 100.0) / 100.0; //100ths
		}
		else
			n = Math.round(q * 1000.0) / 1000.0; //1000ths
		w.write(format.format(n));
	}
}
