package norrirex.shoppinglist;

import java.util.Locale;

/** 
 *  FixedTextFormat: Format that always yields a fixed text.
 */
public class FixedTextFormat extends Format
{
	String text;
	Locale locale;

	/** 
	 *  Initialize FixedTextFormat.
	 * 
	 *  @param locale Locale in which the text is enclosed in.
	 *  @param text The text to store	
	 */
	public FixedTextFormat(Locale locale, String text)
	{
		this.text = text;
		this.locale = locale;
	}

	/** 
	 *  Get the fixed text as a singular value.
	 * 
	 *  @param nbTypes The number of types represented by the item	
	 *  @return The fixed text as a singular value.
	 */
	public String format(double nbTypes, int formatCode)
	{
		return text;
	}

	/** 
	 *  Get the value as a float.
	 * 
	 *  @return 0.
	 */
	public float getFloat()
	{
		return 0;
	}

	/** 
	 *  Get the value as a double.
	 * 
	 *  @return 0.
	 */
	public double getDouble()
	{
		 return 0;
	}

	/** 
	 *  Get text in the original's locale.
	 * 
	 *  @return The text in the locale in which the text was entered in.
	 */
	public String getText()
	{
		return text;
	}

	/** 
	 *  Get text in the locale passed as parameter.
	 * 
	 *  @return The fixed text.
	 */
	public String getTextFor(Locale locale)
	{
		return text;
	}

	/** 
	 *  Get the value as plural form. Since there is no quantity, this will return the fixed text.
	 * 
	 *  @return The fixed text.
	 */
	public String getPlural()
	{
		return text;
	}

	/** 
	 *  Get the fixed text.
	 */
	public String format()
	{
		return text;
	}
}
