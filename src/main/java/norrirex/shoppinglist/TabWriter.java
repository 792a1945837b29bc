package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * A TabWriter writes a single tabulator character.
 */

public class TabWriter implements Exportable
{
	/**
	 * Creates a new TabWriter.
	 */
	public TabWriter()
	{
	}

	/**
	 * Writes only the tab character, with no newline or other separator.
	 */
	public void write(BufferedWriter w) throws IOException
	{
		w.write("\t");
	}
}
