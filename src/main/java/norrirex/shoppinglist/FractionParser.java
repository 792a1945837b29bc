/*
 * Parses the leading number of a quantity string, either a fraction such as "3/4", a mixed number
 * such as "1 3/4", or a locale-formatted decimal, and keeps the value, the text read and the
 * unparsed remainder. Callers invoke parse2 and then read the getters, which report the most
 * recent parse.
 */
package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Hashtable;
import java.util.Locale;

public class FractionParser
{
	private boolean parseFailed = false;
	private boolean isFraction = false;
	private Locale        locale;
	
	/**
	 * Shared by all instances: one grouping-free number format per locale, created on first use.
	 */
	private static Hashtable formatCache = new Hashtable();
	private static NumberFormat integerFormat;

	/**
	 * Integer parser for fraction parts; the 1.3 branch gets an integer-only parser without
	 * getIntegerInstance.
	 */
	static
	{
		if ( System.getProperty("java.specification.version").equals("1.3") )
		{
			integerFormat = NumberFormat.getNumberInstance();
            integerFormat.setParseIntegerOnly(true);
            integerFormat.setGroupingUsed(false);
		}
		else
		{
			integerFormat = NumberFormat.getIntegerInstance(Locale.ENGLISH);
		    integerFormat.setGroupingUsed(false);
		}
		
	}

	private double 		 value        = 0;
	private String 		 remainder    = "";
	private String		 displayText = "";
	
	/**
	 * s must be non-null; the locale is kept for decimal parsing.
	 */
	public void parse2(String s, Locale locale)
	{
		this.locale		= locale;
		parseText(s.trim());
	}

	private NumberFormat getFormat(Locale locale)
	{
		NumberFormat format = (NumberFormat) formatCache.get(locale);
		 
		if (format == null)
		{
			format = NumberFormat.getNumberInstance(locale);
			format.setGroupingUsed(false);
			formatCache.put(locale, format);
		}
		
		return format;
	}
	
	private void parseText(String s)
	{
		parseFailed = false;
		isFraction = false;
		// Fraction parsing is tried only when a slash is present; if it fails, the text falls back
		// to decimal parsing.
		if (s.indexOf('/') > -1)
			isFraction = parseFraction(s);
		if (!isFraction)
		{
			ParsePosition pp = new ParsePosition(0);
			try
			{
				// A failed parse returns null from NumberFormat, and the resulting exception lands
				// in the catch below. "2 cups" gives value 2, displayText "2" and remainder
				// "cups".
				value = getFormat(locale).parse(s, pp).doubleValue();
				displayText = s.substring(0, pp.getIndex()).trim();
				remainder = s.substring(pp.getIndex()).trim();
			}
			catch (Exception e)
			{
				parseFailed = true;
				value = 0;
				displayText = "";
				remainder = s;
			}
		}
	}
	
	
	// Parses a leading "n/d" or "i n/d" fraction; false if the text starts with neither.
	private boolean parseFraction(String s)
	{
		ParsePosition pp = new ParsePosition(0);
		try
		{
			// A missing integer or an empty rest raises an exception, caught as not a fraction.
			// "1/2 cup" yields 0.5 with remainder "cup"; "1 1/2 cup" reads 1, then 1/2, yielding
			// 1.5.
			int num = integerFormat.parse(s, pp).intValue();
			String rest = s.substring(pp.getIndex()).trim();
			if (rest.charAt(0) == '/')
			{
				// Position 1 skips the slash at the start of rest.
				ParsePosition pp1 = new ParsePosition(1);
				int den = integerFormat.parse(rest, pp1).intValue();
				this.value = (double)num / (double)den;
				displayText = "" + num + "/" + den;
				remainder = rest.substring(pp1.getIndex()).trim();
				return true;
			}
			ParsePosition pp2 = new ParsePosition(0);
			int num2 = integerFormat.parse(rest, pp2).intValue();
			String rest2 = rest.substring(pp2.getIndex()).trim();
			if (rest2.charAt(0) != '/')
				return false;	// "/" expected
			ParsePosition pp3 = new ParsePosition(1);
			int den2 = integerFormat.parse(rest2, pp3).intValue();
			value = num + ((double)num2 / (double)den2);
			displayText = "" + num + " " + num2 + "/" + den2;
			remainder = rest2.substring(pp3.getIndex()).trim();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public String getRemainder()
	{
		return remainder;
	}
	public double getValue()
	{
		return value;
	}
	public String getDisplayText(Locale locale)
	{
		// Fractions keep their own text; decimals are reformatted in the requested locale.
		if (isFraction)
			return displayText;
		else
		{
			return getFormat(locale).format(value);
		}
	}

	public boolean hasParseError()
	{
		return parseFailed;
	}
}
