package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * A NewLineWriter writes a single newline to the BufferedWriter.
 */

public class NewLineWriter implements Exportable
{
	/**
	 * Creates a new NewLineWriter.
	 */
	public NewLineWriter()
	{
	}

	public void write(BufferedWriter w) throws IOException
	{
		// Writes the platform line separator, which is not always a single '\n'.
		w.newLine();
	}
}
