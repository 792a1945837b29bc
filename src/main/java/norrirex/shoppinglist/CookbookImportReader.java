/*
 * ScbFile reader for cookbook imports that also keeps the RecipeImporter2 that created it.
 */
package norrirex.shoppinglist;

import java.io.InputStream;

class CookbookImportReader extends ScbFile {
	final RecipeImporter2 importer;

	CookbookImportReader(RecipeImporter2 importer, InputStream in, String name) {
		super(in, name);
		this.importer = importer;

	}
}
