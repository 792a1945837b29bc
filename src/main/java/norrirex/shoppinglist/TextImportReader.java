/*
 * Background task that reads the whole import stream, line by line, into the caller's
 * StringBuffer.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class TextImportReader extends AsyncLoadTask {
	final StringBuffer buffer;
	final RecipeImporter2 importer;

	TextImportReader(RecipeImporter2 importer, InputStream in, StringBuffer buffer) {
		super(in);
		this.importer = importer;
		this.buffer = buffer;
	}

	@Override
	public void parse() throws IOException {

		// The task itself is the InputStream being decoded, using the charset named by the
		// encoding preference.
		BufferedReader reader = new BufferedReader(new InputStreamReader(this,
				ShoppingList.getPreference("encoding")));
		try {
			// Each line is appended with "\n", so CRLF or CR line endings come out as LF, and
			// non-empty text always ends with one.
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				buffer.append(line + "\n");
			reader.close();
		}
		catch (IOException e) {
			
			// The reader is closed before the failure is rethrown to the task.
			reader.close();
			throw e;

		}
	}
}
