package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * A TextWriter writes a String to the BufferedWriter.
 */

public class TextWriter implements Exportable
{
	String text;
	/**
	 * Create a new TextWriter with a given text
	 *@param text a String
	 */
	public TextWriter(String text)
	{
		this.text = text;
	}

	public void write(BufferedWriter w) throws IOException
	{
		// The text is written as given. Tabs or newlines inside it are not escaped.
		w.write(text);
	}
}
