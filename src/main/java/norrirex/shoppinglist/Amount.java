package norrirex.shoppinglist;

import java.util.Locale;

/**
 * Amount: a plain decimal number of a quantity ("2", "1.5").
 */
public class Amount extends QuantityFormat
{
	double value;

	public Amount(Locale locale, double value)
	{
		this.locale = locale;
		this.value = value;
	}

	/**
	 * @param text the number with a point as decimal separator
	 */
	public Amount(Locale locale, String text)
	{
		this.locale = locale;
		try
		{
			value = Double.parseDouble(text.trim());
		}
		catch (NumberFormatException e)
		{
			value = 0;
		}
	}

	public double getNumericValue()
	{
		return value;
	}

	public String format()
	{
		return UnitFormatter.formatNumber(locale, value);
	}
}
