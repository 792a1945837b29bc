package norrirex.shoppinglist;

import java.util.Locale;

/**
 * Time-string parser: converts a time string into a floating point number of hours.
 */
public class TimeStringParser
{
	/**
	 * Get the time-string value as a floating point number. The number returned is in hours.
	 *
	 * @param rawTime An un-parsed string containing on the time (e.g. 135 mn, 2 hrs 25 min...).
	 * @param locale The Locale of the un-parsed string.
	 *
	 * @return The time-string value converted to floating point and express in hours.
	 */
	public static float parseDuration(String rawTime,Locale locale)
	{
		// Any exception, such as a non-numeric colon part, is printed and yields 0.
		try
		{
			TagNode grammar = RecipeParser.grammarFor(locale).findNode("time");
			String time = rawTime.toLowerCase();

			// Input the time grammar rejects gives 0, the same as a zero duration.
			if(!grammar.setAndValidate(time))
				return 0;

			/*
			 * Set when the time names at least one unit
			 */
			boolean richFormat = false;
			double value = 0;

			/*
			 * Add up the days, hours, minutes and seconds
			 */
			if(grammar.hasDescendant("nbDays"))
			{
				richFormat = true;
				// Units add up, e.g. 1 day 2 hours 30 minutes gives 24 + 2 + 0.5 = 26.5 hours.
				value += BaseQuantityFormat.create(locale,grammar.findDescendant("nbDays").findDescendant("quantity")).getDouble() * 24;
			}

			if(grammar.hasDescendant("nbHours"))
			{
				richFormat = true;
				value += BaseQuantityFormat.create(locale,grammar.findDescendant("nbHours").findDescendant("quantity")).getDouble();
			}

			if(grammar.hasDescendant("nbMinutes"))
			{
				richFormat = true;
				value += BaseQuantityFormat.create(locale,grammar.findDescendant("nbMinutes").findDescendant("quantity")).getDouble() / 60;
			}

			if(grammar.hasDescendant("nbSeconds"))
			{
				richFormat = true;
				value += BaseQuantityFormat.create(locale,grammar.findDescendant("nbSeconds").findDescendant("quantity")).getDouble() / 3600;
			}

			if(!richFormat)
			{
				// A bare number with no unit is read as minutes: 90 gives 1.5 hours.
				if(grammar.hasDescendant("quantity"))
					value += BaseQuantityFormat.create(locale,grammar.findDescendant("quantity")).getDouble() / 60;
				else
				{
					// Colon form h:m:s, read from the unlowered string: 1:30:36 gives 1 + 0.5 +
					// 0.01 = 1.51 hours.
					String elements[] = AppUtils.splitOn(rawTime,':');

					if(elements.length > 0)
						value += Integer.parseInt(elements[0]);
					if(elements.length > 1)
						value += (double)Integer.parseInt(elements[1]) / 60;
					if(elements.length > 2)
						value += (double)Integer.parseInt(elements[2]) / 3600;
				}
			}

			return(float)value;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return 0;
	}
}
