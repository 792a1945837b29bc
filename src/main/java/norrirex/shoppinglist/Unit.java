package norrirex.shoppinglist;

import java.util.Locale;

/**
 * A Unit describes common information about units and formats
 * quantities expressed in them.
 *@see UnitFormat
 *@see UnitConverter
 *@see UnitFormatter
 */

public abstract class Unit extends LocaleBoundFormat
{
	public Unit(Locale l)
	{
		super(l);
	}

	/**
	 * Factory method for creating the different unit objects.
	 *@param l a Locale
	 *@param tt the node describing the unit
	 *@return a Unit
	 */
	public static Unit create(Locale l, TagNode tt)
	{
		Unit unit;
		if (tt.hasDescendant("extUnit"))
		{
			unit = new ExtUnit(l, tt.findDescendant("extUnit"));
		}
		else if (tt.hasDescendant("unitPreQualifier") || tt.hasDescendant("unitPostQualifier"))
		{
			unit = new UnitFormat(l, tt);
		}
		else if (tt.hasDescendant("baseUnit"))
		{
			unit = new LocalizedWord(l, tt.findDescendant("baseUnit"));
		}
		else
			unit = new ConstantFontFamily(l, tt);
		
		return unit;
	}

	/**
	 * Formats a quantity for this unit.
	 *@param quantity a double
	 *@param number the index used for indexed names and values
	 *@return a String
	 */
	public String formatQuantity(double quantity, int number)
	{
		if (!isIndexed(number))
		{
			if (quantity == 1)
			{
				return getName();
			}
			else
			{
				if (UnitFormatter.usesVolumeUnit(locale, this))
				{
					return UnitFormatter.formatIngredient(locale, new Amount(locale, 1.0), this, quantity, false);
				}
				else
				{
					String name = getName();
					return UnitFormatter.formatQuantity(locale, quantity, UnitConverter.isMetricWeightUnit(locale, name)) + " " + name;
				}
			}
		}
		else
		{
			String name = getIndexedName(number);
			return UnitFormatter.formatQuantity(locale, quantity * getIndexedValue(number), UnitConverter.isMetricWeightUnit(locale, name)) + " " + name;
		}
	}

	public float getFactor()
	{
		return 1.0f;
	}

	public String getUnitName()
	{
		return getName();
	}

	public String getUnitName(Locale locale)
	{
		return getLocalizedName(locale);
	}
	
	public Locale getLocale()
	{
		return locale;
	}
	
	public abstract boolean isIndexed(int count);
	
	public abstract String getIndexedName(int count);
	
	public abstract double getIndexedValue(int count);
}
