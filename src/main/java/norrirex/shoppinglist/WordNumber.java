package norrirex.shoppinglist;

import java.util.Hashtable;
import java.util.Locale;

/**
 * A WordNumber maps a number word of a locale to its numeric value.
 * The words and values of each locale are read once and cached.
 *@see #getValue()
 *@see #getWord()
 */

public class WordNumber extends QuantityFormat
{
	private final static Hashtable wordsCache = new Hashtable();
	private final static Hashtable valuesCache = new Hashtable();

	String word;
	double value;

	/**
	 * Creates a new WordNumber. If the word is not a known number word
	 * of the locale, the value is 0.
	 *@param locale a Locale
	 *@param word a String
	 */
	public WordNumber(Locale locale, String word)
	{
		this.locale = locale;

		this.word = word;
		String[] words = getWords(locale);
		double[] values = getValues(locale);

		value = 0;

		boolean found = false;
		for (int i = 0; i < words.length && !found; i++)
		{
			if (words[i].equals(word.trim().toLowerCase()))
			{
				value = values[i];
				found = true;
			}
		}
	}

	/**
	 * Accessor method for the wordsCache
	 *@param locale a Locale
	 *@return a String[]
	 *@see #wordsCache
	 */
	public static String[] getWords(Locale locale)
	{
		if (!wordsCache.containsKey(locale))
		{
			String[] words = AppUtils.splitOn(UnitConverter.getString2(locale, "wordNumberNames"), ',');
			wordsCache.put(locale, words);
		}

		return (String[]) wordsCache.get(locale);
	}

	/**
	 * Accessor method for the valuesCache
	 *@param locale a Locale
	 *@return a double[]
	 *@see #valuesCache
	 */
	public static double[] getValues(Locale locale)
	{
		if (!valuesCache.containsKey(locale))
		{
			String[] valueStrings = AppUtils.splitOn(UnitConverter.getString2(locale, "wordNumberValues"), ',');
			double[] values = new double[valueStrings.length];
			for (int i = 0; i < values.length; i++)
			{
				values[i] = Double.parseDouble(valueStrings[i]);
			}

			valuesCache.put(locale, values);
		}

		return (double[]) valuesCache.get(locale);
	}

	/**
	 * Accessor method for the WordNumber's value
	 *@return a double
	 *@see #value
	 */
	public double getValue()
	{
		return value;
	}

	/**
	 * Accessor method for the WordNumber's name
	 *@return a String
	 *@see #word
	 */
	public String getWord()
	{
		return word;
	}


	public double getNumericValue()
	{
		return value;
	}

	public String format()
	{
		return word;
	}
}
