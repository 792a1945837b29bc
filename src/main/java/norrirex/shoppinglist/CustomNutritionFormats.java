package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * A nutritional information format defined by the user: a file
 * <code>NutritionFormats/&lt;id&gt;.txt</code> of the data folder (UTF-8).
 * Its first lines are <code>label=</code> (the button label) and
 * <code>description=</code>; the other lines are the template written for
 * a recipe. In the template <code>{key}</code> writes a value,
 * <code>{tab}</code> a tabulator, and the lines between
 * <code>{nutrients}</code> and <code>{/nutrients}</code> are written once
 * for each displayed nutrient. Keys: servings, energyKcal, energyKj,
 * energyUnit and, for the nutrient being written, value, percent, short,
 * name, unit, displayed. Other text in braces is written as it is.
 */
public class CustomNutritionFormats extends NutritionalInfoFormat
{
	static final String FOLDER = "NutritionFormats";

	String id;
	Locale locale;
	String label = "";
	String description = "";
	Vector template = new Vector();
	Hashtable sources = new Hashtable();
	FormattedCell[] cells;
	Nutrition nutrition;
	int formatMode;
	double scale = 1.0;

	CustomNutritionFormats(String id, Locale locale) throws IOException, ParseException
	{
		this.id = id;
		this.locale = locale;
		defineSources();
		load();
	}

	private void defineSources()
	{
		String[] cellKeys = {"value", "short", "name", "unit", "displayed", "percent", "selected"};
		cells = new FormattedCell[cellKeys.length];
		for (int i = 0; i < cellKeys.length; i++)
		{
			cells[i] = new FormattedCell(this, 0, i);
			sources.put(cellKeys[i], cells[i]);
		}
		sources.put("servings", new ServingCountFormatter(this, this));
		sources.put("energyKcal", new EnergyKcalFormatter(this, this));
		sources.put("energyKj", new EnergyKjFormatter(this, this));
		sources.put("energyUnit", new EnergyUnitLabel(this, this));
	}

	static File fileFor(String id)
	{
		return new File(new File(Messages.getDataFolder(), FOLDER), id + ".txt");
	}

	private void load() throws IOException, ParseException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileFor(id)), "UTF-8"));
		try
		{
			Vector target = template;
			Vector block = null;
			int lineNumber = 0;
			String line;
			while ((line = in.readLine()) != null)
			{
				lineNumber++;
				if (line.startsWith("label=") && lineNumber <= 2)
					label = line.substring(6);
				else if (line.startsWith("description=") && lineNumber <= 2)
					description = line.substring(12);
				else if (line.trim().equals("{nutrients}"))
				{
					if (block != null)
						throw new ParseException(id + ": nested {nutrients}", lineNumber);
					block = new Vector();
					target = block;
				}
				else if (line.trim().equals("{/nutrients}"))
				{
					if (block == null)
						throw new ParseException(id + ": {/nutrients} without {nutrients}", lineNumber);
					template.add(new ChapterWriter(this, block, false));
					block = null;
					target = template;
				}
				else
				{
					parseLine(line, target);
					target.add(new NewLineWriter());
				}
			}
			if (block != null)
				throw new ParseException(id + ": {nutrients} not closed", lineNumber);
		}
		finally
		{
			in.close();
		}
	}

	private void parseLine(String line, Vector target)
	{
		int start = 0;
		int open;
		while ((open = line.indexOf('{', start)) != -1)
		{
			int close = line.indexOf('}', open);
			if (close == -1)
				break;
			if (open > start)
				target.add(new TextWriter(line.substring(start, open)));
			String key = line.substring(open + 1, close);
			if (key.equals("tab"))
				target.add(new TabWriter());
			else if (sources.containsKey(key))
				target.add(new DecimalWriter(this, key));
			else
				target.add(new TextWriter(line.substring(open, close + 1)));
			start = close + 1;
		}
		if (start < line.length())
			target.add(new TextWriter(line.substring(start)));
	}

	/** The value of a key; a text that is no key stands for itself. */
	public KeyValue lookup(String text)
	{
		if (sources.containsKey(text))
			return get(text);
		return new KeyValue(text, text);
	}

	public KeyValue get(String key)
	{
		TextSourceBase source = (TextSourceBase) sources.get(key);
		return new KeyValue(key, source == null ? "" : source.getLabel());
	}

	/** Selects the nutrient the nutrient keys refer to. */
	public void setNutrientIndex(int index)
	{
		for (int i = 0; i < cells.length; i++)
			cells[i].setValue(index);
	}

	public double getEnergy()
	{
		return nutrition.getAmountInUnits(1) * scale;
	}

	public CustomNutritionFormats getFormatter()
	{
		return this;
	}

	public int getFormatMode()
	{
		return formatMode;
	}

	public Locale getNutrientContext()
	{
		return locale;
	}

	public String formatValue(int index, int mode)
	{
		return nutrition.getFormattedScaledValue(index, scale);
	}

	public String formatAlternate(int index, int mode)
	{
		return nutrition.getScaledDailyValuePercent(index, scale);
	}

	public boolean isSelected(int index)
	{
		return NutritionData.isNutrientDisplayed(index);
	}

	public String formatLine(Nutrition item, int mode, String separator) throws IOException
	{
		return formatLineWithValue(item, mode, separator, 1.0);
	}

	public String formatLineWithValue(Nutrition item, int mode, String separator, double value) throws IOException
	{
		nutrition = item;
		formatMode = mode;
		scale = value;
		StringWriter text = new StringWriter();
		BufferedWriter out = new BufferedWriter(text);
		for (Enumeration e = template.elements(); e.hasMoreElements(); )
			((Exportable) e.nextElement()).write(out);
		out.flush();
		return text.toString().replaceAll("\r?\n", separator);
	}

	/** The ids of the custom formats of the data folder. */
	public static String[] getIds()
	{
		String[] names = new File(Messages.getDataFolder(), FOLDER).list();
		Vector ids = new Vector();
		for (int i = 0; names != null && i < names.length; i++)
			if (names[i].endsWith(".txt"))
				ids.add(names[i].substring(0, names[i].length() - 4));
		String[] result = new String[ids.size()];
		ids.copyInto(result);
		return result;
	}

	public static String getButtonLabel(String id, Locale locale)
	{
		try
		{
			return new CustomNutritionFormats(id, locale).label;
		}
		catch (Exception e)
		{
			return id;
		}
	}

	public static String getDescription(String id, Locale locale)
	{
		try
		{
			return new CustomNutritionFormats(id, locale).description;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static NutritionalInfoFormat forName(String id, Locale locale) throws IOException, ParseException
	{
		return new CustomNutritionFormats(id, locale);
	}
}
