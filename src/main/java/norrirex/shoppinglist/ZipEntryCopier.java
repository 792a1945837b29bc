/*
 * Background task that copies the downloaded bytes into the given temporary file and then closes
 * both streams.
 */
package norrirex.shoppinglist;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ZipEntryCopier extends AsyncLoadTask {
	final FileOutputStream out;
	final RecipeImporter2 importer;

	ZipEntryCopier(RecipeImporter2 importer, InputStream in, FileOutputStream out) {
		super(in);
		this.importer = importer;
		this.out = out;
	}

	@Override
	public void parse() throws IOException {
		byte[] b = new byte[254];
		int nbRead = read(b);
		// read returns -1 only at the end of the stream; a 0-byte read writes nothing and simply
		// reads again.
		while (nbRead > -1) {
			out.write(b, 0, nbRead);
			nbRead = read(b);
		}
		
		// Closing here makes the file complete when parse returns; RecipeImporter2 closes the
		// copier and the file stream again in its finally block.
		close();
		out.flush();
		out.close();
	}
}
