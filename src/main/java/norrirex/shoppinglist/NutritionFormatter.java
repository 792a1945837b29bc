package norrirex.shoppinglist;

import java.util.Locale;

/**
 * The two built-in nutritional information formats: the short format
 * lists the displayed nutrients in one paragraph, the table format
 * gives one line per nutrient with its percentage of the daily value.
 * The mode passed to formatLine is 0 for columns aligned right,
 * 1 for plain text and 2 for HTML.
 */
public class NutritionFormatter extends NutritionalInfoFormat
{
	boolean table;
	Locale locale;

	public NutritionFormatter(boolean table, Locale locale)
	{
		this.table = table;
		this.locale = locale;
	}

	public String formatLine(Nutrition item, int mode, String separator)
	{
		return format(item, mode, separator, 1.0);
	}

	public String formatLineWithValue(Nutrition item, int mode, String separator, double value)
	{
		return format(item, mode, separator, value);
	}

	String format(Nutrition item, int mode, String separator, double value)
	{
		String title = Messages.getMessage(item.isValid() ? "totalNutritionPerServing" : "totalNutrition");
		StringBuffer buf = new StringBuffer();
		if (!table)
		{
			buf.append(mode == 2 ? "<p>" + title + ": " : title + ": ");
			boolean first = true;
			for (int i = 0; i < 54; i++)
			{
				if (!NutritionData.isNutrientDisplayed(i))
					continue;
				if (!first)
					buf.append(", ");
				buf.append(NutritionData.getNutrientShortName(locale, i) + " "
					+ item.getFormattedScaledValue(i, value) + " " + NutritionData.getNutrientUnit(locale, i));
				first = false;
			}
			buf.append(mode == 2 ? "</p>" : "");
			return buf.toString() + separator;
		}

		int width = 0;
		for (int i = 0; i < 54; i++)
			if (NutritionData.isNutrientDisplayed(i))
				width = Math.max(width, NutritionData.getNutrientPrompt(locale, i).length());

		if (mode == 2)
			buf.append("<table><tr><th colspan=\"3\">" + title + "</th></tr>" + separator);
		else
			buf.append(title + separator);
		for (int i = 0; i < 54; i++)
		{
			if (!NutritionData.isNutrientDisplayed(i))
				continue;
			String name = NutritionData.getNutrientPrompt(locale, i);
			String amount = item.getFormattedScaledValue(i, value) + " " + NutritionData.getNutrientUnit(locale, i);
			String percent = item.hasDailyValue(i) ? item.getScaledDailyValuePercent(i, value) : "";
			if (mode == 2)
				buf.append("<tr><td>" + name + "</td><td align=\"right\">" + amount + "</td><td align=\"right\">"
					+ percent + "</td></tr>" + separator);
			else if (mode == 0)
				buf.append(pad(name, width) + " " + pad(amount, 12) + " " + pad(percent, 5) + separator);
			else
				buf.append(name + ": " + amount + (percent.equals("") ? "" : " (" + percent + ")") + separator);
		}
		if (mode == 2)
			buf.append("</table>" + separator);
		return buf.toString();
	}

	// pads a text with spaces on the left to the given width
	static String pad(String text, int width)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = text.length(); i < width; i++)
			buf.append(' ');
		return buf.append(text).toString();
	}
}
