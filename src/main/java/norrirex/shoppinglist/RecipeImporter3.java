/*
 * Parses a plain-text recipe export into Recipe objects as soon as it is constructed, closes the
 * reader, and leaves the list for getRecipes. Lines up to a marker line containing "*", "Exported"
 * and "TheRecipeManager" are skipped. Each recipe is read as a title, then header fields up to a
 * "Qty Measure Ingredient" line, then tab-separated ingredient rows up to "Instructions:", then
 * notes up to "Calories:" or the next marker. Per-recipe values live in fields that readRecipe
 * resets, and every line read has its non-breaking spaces turned into plain spaces.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

public class RecipeImporter3
{
	private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.ENGLISH);
	
	static
	{
		// Without grouping, 1234.5 formats as "1234.5" rather than "1,234.5".
		NUMBER_FORMAT.setGroupingUsed(false);
	}

	ListContext recipeSink;
	BufferedReader reader;
	Vector recipes;
	Vector ingredientRows;
	Recipe currentRecipe;
	
	String title;
	String categories;
	String note;
	String subtitle;
	String time;
	String source;
	int servings;
	StringBuffer notesBuffer;

	FractionParser nutrition = new FractionParser();
	UnitPrefixParser localeFormat;
	Locale locale;

	public RecipeImporter3(ListContext recipeSink, Reader reader, Locale locale)
		throws IOException
	{
		this.recipeSink = recipeSink;
		this.locale = locale;
		this.reader = new BufferedReader(reader);		
		localeFormat = new UnitPrefixParser(locale);
		// All parsing happens here, so an IOException from reading surfaces from the constructor.
		readRecipes();
	}

	private void readRecipes()
		throws IOException
	{
		recipes = new Vector();

		try
		{
			// When no marker line is found, the recipe list stays empty rather than null.
			if(skipToHeader())
			{
				while(readRecipe()) recipes.add(currentRecipe);
			}
			// The reader is closed on both the normal and the failing path.
			reader.close();
		}
		catch(IOException ioe)
		{
			reader.close();
			throw ioe;
		}
	}
	private boolean skipToHeader()
		throws IOException
	{
		// normalizeSpaces passes null through, so the end of input still stops the loop.
		String line = normalizeSpaces(reader.readLine());
		while(line != null && !isExportMarker(line))
		{
			line = normalizeSpaces(reader.readLine());
		}
		// True leaves the reader just past the marker line, where the first title is expected.
		return line != null;
	}

	private String valueAfter(String prefix, String line)
	{
	    // Returns the trimmed text after the first occurrence of prefix, e.g. ("Source:", "
	    // Source:  Book ") gives "Book". Callers check startsWith first.
	    return line.substring(line.indexOf(prefix) + prefix.length()).trim();
	}

	private boolean readRecipe()
		throws IOException
	{
		// Reset per recipe, because readNotes keeps appending to it until the recipe's end.
		notesBuffer = new StringBuffer("");
		String line = readNonBlankLine();
		// End of input before a title ends the whole read.
		if(line == null) return false;

		title = line.trim();
		source = "";
		categories = "";
		servings = 0;
		subtitle = "";
		time = "";
		note = "";
		String headerNotes = "";
		boolean collectingHeaderNotes = false;

		line = readNonBlankLine();
		// Returning false here, or at the end-of-input check below, drops this partly read recipe,
		// because the caller only adds currentRecipe after a true result.
		if(line == null) return false;

		while(!isQuantityLine(line))
		{
			// Once a "Description:" line has been seen, every later header line up to the Qty line
			// goes into headerNotes, even one that starts with "Source:".
			if(collectingHeaderNotes)
			{
				headerNotes += "\n" + line;
			}
			else
			if(line.trim().startsWith("Source:"))
			{
				// Source and Website values each get a trailing space, e.g. "Source: Book" then
				// "Website: site" gives "Book site ".
				source += valueAfter("Source:", line) + " ";
			}
			else
			if(line.trim().startsWith("Website:"))
			{
				source += valueAfter("Website:", line) + " ";
			}
			else
			if(line.trim().startsWith("Origin:"))
			{
				// Each category gets a trailing "|", e.g. "Origin: Italy" then "Category: Pasta"
				// gives "Italy|Pasta|".
				categories += valueAfter("Origin:", line) + "|";
			}
			else
			if(line.trim().startsWith("Category:"))
			{
				categories += valueAfter("Category:", line) + "|";
			}
			else
			if(line.trim().startsWith("Type:"))
			{
				categories += valueAfter("Type:", line) + "|";
			}
			else
			if(line.trim().startsWith("Classifications:"))
			{
				// Each tab-separated value after "Classifications:" becomes its own category.
				String[] values = AppUtils.splitOn(valueAfter("Classifications:", line), '\t');
				for(int i = 0; i < values.length; i++) categories += values[i] + "|";
			}
			else
			if(line.trim().startsWith("Description:"))
			{
				collectingHeaderNotes = true;
				headerNotes += valueAfter("Description:", line);
			}
			else
			{
				// Any header line not matched above goes into the recipe's notes.
				notesBuffer.append(line + "\n");
			}
			
			line = readNonBlankLine();
			if(line == null) return false;
		}

		// servings is still 0 and note is still empty here. Servings may be set later through
		// setPortions in readNotes.
		currentRecipe = new Recipe(recipeSink, locale,
			title,
			null,
			categories,
			servings,
			note,
			(int[]) null,
			null,
			null,
			subtitle,
			time,
			0);
		
		// The joined source and website text is what goes to setInstructions. The directions text
		// itself ends up in the note through readNotes.
		currentRecipe.setInstructions(source);

		// currentRecipe must already exist here, because readIngredientLine links each item to it.
		// A null result means the input ended inside the ingredients, and the recipe is still kept
		// with its items.
		String directions = readInstructions(headerNotes);		
		if(directions == null)
		{
			currentRecipe.setNote(notesBuffer.toString());
			
			return true;
		}

		// Appends the directions and the following lines to notesBuffer, after any header lines
		// stored there.
		readNotes(directions);
		currentRecipe.setNote(notesBuffer.toString());

		return true;
	}

	/**
	 * True only for "Qty", "Measure" and "Ingredient" in that order, separated only by whitespace
	 * and followed by nothing, e.g. "Qty\tMeasure\tIngredient". "Qty Measure Ingredient Notes"
	 * gives false.
	 */
	private boolean isQuantityLine(String line)
	{
		if(line.trim().startsWith("Qty"))
		{
			line = valueAfter("Qty", line);
			if(line.trim().startsWith("Measure"))
			{
				line = valueAfter("Measure", line);
				if(line.trim().startsWith("Ingredient"))
				{
					line = valueAfter("Ingredient", line);
					if(line.trim().equals(""))
						return true;
				}
			}
		}
		return false;
	}

	private boolean isExportMarker(String line)
	{
		// The trimmed line must start with "*", and the two words may appear anywhere in it.
		if(line.trim().startsWith("*") &&
			line.indexOf("Exported") > -1 &&
			line.indexOf("TheRecipeManager") > -1)
				return true;
		return false;
	}
	
	/**
	 * Sets servings and returns true only when "Serves:" is followed by a plain integer, e.g.
	 * "Serves: 4" gives 4. "Serves: 4-6" gives false, so that line goes into the notes.
	 */
	private boolean parseServings(String line)
	{
		int index = 0;
		if(line.trim().startsWith("Serves:"))
		{
			try
			{
				servings = Integer.parseInt(valueAfter("Serves:", line));
			}
			catch(NumberFormatException nfe)
			{
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * True when the line holds only spaces and hyphens, such as a dashed rule under the column
	 * headings.
	 */
	private boolean isSeparatorLine(String line)
	{
		for(int i = 0; i < line.length(); i++)
		{
			char ch = line.charAt(i);
			if(ch != ' ' && ch != '-')
				return false;
		}
		return true;
	}

	private String readInstructions(String headerNotes)
		throws IOException
	{
		// One dashed separator line after the Qty heading is skipped.
		String line = readNonBlankLine();
		if(line == null) return null;

		if(isSeparatorLine(line)) line = readNonBlankLine();
		if(line == null) return null;
	
		// Rows mix ShoppingListItem2 entries with StringBuffer text rows, and any description text
		// becomes the first row.
		ingredientRows = new Vector();
		if(!headerNotes.trim().equals(""))
			ingredientRows.add(new StringBuffer(headerNotes));

		line = normalizeSpaces(line);
		// Each pass consumes one line. Lines here are read without skipping blank ones, unlike in
		// the header.
		while(!line.trim().startsWith("Instructions:"))
		{
			line = readIngredientLine(line);
			if(line == null)			
			{
				// The items are attached even when the input ends early. Null tells readRecipe
				// that there are no directions.
				currentRecipe.setItems(ingredientRows);
				return null;
			}
		}
		
		currentRecipe.setItems(ingredientRows);
		// Text after "Instructions:" on the same line is the first directions line and may be
		// empty.
		return valueAfter("Instructions:", line);
	}

	private String readIngredientLine(String line)
		throws IOException
	{
		// A line with fewer than three tab fields is kept as a text row. Fields after the third
		// are ignored.
		String parts[] = AppUtils.splitOn(line, '\t');
		if(parts.length >= 3)
		{
			// For "2\tcups\tflour, sifted", qty is "2 cups", the name is "flour" and the raw text
			// is "sifted".
			String qty = (parts[0] + " " + parts[1]).trim();
			String comment = "";
			String recipeName = parts[2];
			String rawQty = "";
			// Separators are tried in order ";", " - ", " -- ", "(", ",". So "butter; softened
			// (room temp)" splits at the semicolon into "butter" and "softened (room temp)".
			if(parts[2].indexOf(";") > -1)
			{
				recipeName = recipeName.substring(0, recipeName.indexOf(";")).trim();
				rawQty = parts[2].substring(parts[2].indexOf(";")+1).trim();
			}
			else
			if(parts[2].indexOf(" - ") > -1)
			{
				recipeName = recipeName.substring(0, recipeName.indexOf(" - ")).trim();
				rawQty = parts[2].substring(parts[2].indexOf(" - ")+3).trim();
			}
			else
			if(parts[2].indexOf(" -- ") > -1)
			{
				recipeName = recipeName.substring(0, recipeName.indexOf(" -- ")).trim();
				rawQty = parts[2].substring(parts[2].indexOf(" -- ")+4).trim();
			}
			else
			if(parts[2].indexOf("(") > -1)
			{
				recipeName = recipeName.substring(0, recipeName.indexOf("(")).trim();
				// The paren case keeps the text from the paren on, so "tomatoes (peeled)" gives
				// the raw text "peeled" after stripParens.
				rawQty = parts[2].substring(parts[2].indexOf("(")).trim();
				rawQty = stripParens(rawQty);
			}
			else
			if(parts[2].indexOf(",") > -1)
			{
				recipeName = recipeName.substring(0, recipeName.indexOf(",")).trim();
				rawQty = parts[2].substring(parts[2].indexOf(",")+1).trim();
			}
			else
			{
				recipeName = recipeName.trim();
			}
			
			ShoppingListItem2 item = new ShoppingListItem2(currentRecipe, null);
			item.setQuantityText(qty);
			item.setRecipeText(recipeName);
			item.setRawText(rawQty);
			ingredientRows.add(item);
		}
		else
		{
			ingredientRows.add(new StringBuffer(line));
		}
		
		// The next line is read raw, and null tells readInstructions that the input has ended.
		return normalizeSpaces(reader.readLine());
	}

	/**
	 * Turns U+00A0 into an ordinary space, so trim and startsWith checks match. It returns the
	 * same string when none is found, and null when given null.
	 */
	private String normalizeSpaces(String line)
	{
		if(line != null)
		{
			StringBuffer normalized = new StringBuffer(line);
			boolean foundSpace = false;
			for(int i = 0; i < normalized.length(); i++)
			{
				if(normalized.charAt(i) == 0x00a0)
				{
					normalized.setCharAt(i, ' ');
					foundSpace = true;
				}
			}
			
			if(foundSpace) return normalized.toString();
		}
		return line;
	}

	private void readNotes(String line)
		throws IOException
	{
		// A blank line separates the header notes from the directions only when header notes
		// exist.
		if(!notesBuffer.toString().trim().equals(""))
			notesBuffer.append("\n");
		// Serves, Prep Time and Total Time lines go into recipe fields, and every other line goes
		// into the notes.
		while(line != null && !isExportMarker(line) && !line.trim().startsWith("Calories:"))
		{
			if(parseServings(line))
			{
				currentRecipe.setPortions(servings);
			}
			else
			if(line.trim().startsWith("Prep Time:"))
			{
			    currentRecipe.setPreparationTime(valueAfter("Prep Time:", line));
			}
			else
			if(line.trim().startsWith("Total Time:"))
			{
			    currentRecipe.setCookingTime(valueAfter("Total Time:", line));
			}
			else
			{
				notesBuffer.append(line + "\n");
			}
			line = normalizeSpaces(reader.readLine());
		}
		// After a "Calories:" stop, the rest of the recipe is skipped up to the next marker.
		// Either way, the next readRecipe starts just past a marker line.
		if(line != null && !isExportMarker(line)) skipToHeader();
	}

	/**
	 * Skips lines that are empty or whitespace after normalizing, and returns null at the end of
	 * input.
	 */
	private String readNonBlankLine()
		throws IOException
	{
		String line = normalizeSpaces(reader.readLine());
		if(line == null) return null;
		
		while(line.trim().equals(""))
		{
			 line = normalizeSpaces(reader.readLine());
			 if(line == null) return null;
		}
		return line;
	}
	
	public Vector getRecipes()
	{
		return recipes;
	}
	
	/**
	 * Strips the outer pair only when the string starts with "(" and its first ")" is the last
	 * character. "(peeled)" gives "peeled", while "(a) and (b)" and "(a (b))" come back unchanged.
	 */
	private String stripParens(String s) 
	{
		s = s.trim();
		if(s.indexOf("(") == 0 && s.indexOf(")") == s.length() - 1 && isBalancedParens(s.substring(1, s.length() - 1))) 
			s = s.substring(1, s.length() - 1);
		
		return s;
	}
	
	/**
	 * 
	 * @param s a string with no outer parens
	 * @return false if a closing paren comes before its opening one
	 */
	private boolean isBalancedParens(String s)
	{
		// Fails as soon as the depth goes below zero, but unclosed opens still pass: "a(b" gives
		// true and "a)b(" gives false.
		int parenLevel = 0;
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if(c == '(') parenLevel ++;
			else if(c == ')') parenLevel --;
			if(parenLevel < 0) return false;
		}
		return true;
	}
}
