package norrirex.shoppinglist;

import java.util.Locale;

/**
 * Format: base of the parsed quantity and unit texts of recipes and lists
 * (a number, a range, a unit, a quantity with a unit, or a fixed text).
 * A Format keeps what was entered and formats it again scaled by a ratio.
 *@see BaseQuantityFormat
 *@see Unit
 *@see UnitQuantity
 */
public abstract class Format
{
	/**
	 * Parses a quantity text of the locale ("2 cups", "1 1/2", "3 to 4", "(50 g)").
	 * A text that is no quantity gives a FixedTextFormat.
	 *@param locale the Locale of the text
	 *@param text a String
	 *@return a Format
	 */
	public static Format parse(Locale locale, String text)
	{
		if (text != null && text.trim().length() > 0)
		{
			try
			{
				CharClassParser grammar = RecipeParser.grammarFor(locale);
				TagNode node = grammar.getRule("quantUnit");
				if (node.setAndValidate(text.trim()))
					return UnitQuantity.create(locale, node);
				node = grammar.getRule("quantity");
				if (node.setAndValidate(text.trim()))
					return BaseQuantityFormat.create(locale, node);
				// a measure without quantity, as ExtUnit.format writes it ("(50 g)", "(400 g) cans")
				node = grammar.getRule("unit");
				if (node.setAndValidate(text.trim()) && node.hasDescendant("extUnit"))
					return Unit.create(locale, node);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return new FixedTextFormat(locale, text == null ? "" : text);
	}

	/**
	 * Creates the format of a matched quantity with its unit.
	 *@param locale a Locale
	 *@param quantUnit the node of the quantity with its unit
	 *@return a Format
	 */
	public static Format forUnit(Locale locale, TagNode quantUnit)
	{
		return UnitQuantity.create(locale, quantUnit);
	}

	/** The text as entered. */
	public String format()
	{
		return getKey();
	}

	public String getKey()
	{
		return "";
	}

	public String getRawName()
	{
		return getKey();
	}

	public String getName()
	{
		return format();
	}

	public String getText()
	{
		return format();
	}

	public String getShortText()
	{
		return getText();
	}

	public String getSymbol()
	{
		return getText();
	}

	public String getSymbol(Locale locale)
	{
		return getLocalizedName(locale);
	}

	public String getShortSymbol()
	{
		return getShortText();
	}

	public String getLocalizedName(Locale locale)
	{
		return getName();
	}

	public String getAbbreviation()
	{
		return getShortSymbol();
	}

	public String getDisplayName()
	{
		return getName();
	}

	public String getSingularName()
	{
		return getName();
	}

	public String getPluralName()
	{
		return getSingularName();
	}

	public String formatHigh()
	{
		return format();
	}

	/** The unit of the text, "" if it has none. */
	public String getUnitName()
	{
		return "";
	}

	public String getUnitName(Locale locale)
	{
		return getUnitName();
	}

	public String getUnit()
	{
		return getUnitName();
	}

	public String getBaseUnit()
	{
		return getUnitName();
	}

	public String getBaseName()
	{
		return getUnit();
	}

	public String getUnitText()
	{
		return getUnit();
	}

	public String getUnitFor(Locale locale)
	{
		return getUnitName(locale);
	}

	/** The number of the text, 0 if it has none. */
	public double getNumericValue()
	{
		return 0;
	}

	public double getNumber()
	{
		return getNumericValue();
	}

	public double getValue()
	{
		return getNumber();
	}

	public double doubleValue()
	{
		return getNumber();
	}

	public double getDouble()
	{
		return getNumber();
	}

	public double getQuantity()
	{
		return getNumber();
	}

	/** Grams of one unit, 0 if unknown. */
	public float getUnitFactor()
	{
		return 0;
	}

	public float getGrams()
	{
		return getUnitFactor();
	}

	public float getWeight()
	{
		return getGrams();
	}

	public float getFactor()
	{
		return (float) getNumber();
	}

	public double getScale()
	{
		return 1;
	}

	public boolean isIndexed(int index)
	{
		return false;
	}

	public boolean isDefinedFor(int index)
	{
		return isIndexed(index);
	}

	public String getIndexedName(int index)
	{
		return getText();
	}

	public String getTextFor(int index)
	{
		return getIndexedName(index);
	}

	public double getIndexedValue(int index)
	{
		return 1.0;
	}

	public double getValueFor(int index)
	{
		return getIndexedValue(index);
	}

	/**
	 * Formats the text scaled by a ratio.
	 *@param ratio the scale ratio
	 *@param index the unit index (1: US weight, 2: metric weight) or decimals
	 */
	public String formatQuantity(double ratio, int index)
	{
		return format();
	}

	public String format(double ratio, int index)
	{
		return formatQuantity(ratio, index);
	}

	public String scale(double ratio, int index)
	{
		return formatQuantity(ratio, index);
	}

	public String formatScaled(double ratio, int index)
	{
		return formatQuantity(ratio, index);
	}
}
