package norrirex.shoppinglist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads recipes out of an imported text in one of the formats of the import dialog,
 * reporting its progress, and adds them to the given vector.
 */
class RecipeImportReader extends ProgressStringReader {
	final Vector recipes;
	final ListContext context;
	final Locale locale;
	final String format;

	RecipeImportReader(Vector recipes, String text, ListContext context, Locale locale, String format) {
		super(text);
		this.recipes = recipes;
		this.context = context;
		this.locale = locale;
		this.format = format;
	}

	/**
	 * reads a recipe stream (a downloaded or dropped file); its format is detected from its content.
	 */
	RecipeImportReader(RecipeImporter2 importer, InputStream in, String name, CookbookPanel cb, Vector recipes) throws IOException {
		this(recipes, readText(in), cb.getContext(), ShoppingList.getDefaultLocale(), null);
	}

	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer))
				out.write(buffer, 0, n);
		} finally {
			in.close();
		}
		return out.toString(ShoppingList.getPreference("encoding"));
	}

	private String readAll() throws IOException {
		char[] all = new char[totalChars];
		int n = read(all, 0, totalChars);
		return new String(all, 0, Math.max(n, 0));
	}

	public void execute() throws IOException, ParserConfigurationException, SAXException {
		String f = format;
		if (f == null) {
			mark(totalChars);
			f = RecipeImportDialog.detectFormat(readAll());
			reset();
		}
		Vector read;
		if (f.equals(RecipeImportDialog.fileFormats[0])) {
			read = new RecipeParser2(context, this).parse();
		} else if (f.equals(RecipeImportDialog.fileFormats[1])) {
			read = new MealMasterReader(context, this, locale).getRecipes();
		} else if (f.equals(RecipeImportDialog.fileFormats[3])) {
			read = new RecipeXmlParser(context, this, locale).getRecipes();
		} else if (f.equals(RecipeImportDialog.fileFormats[4])) {
			read = new RecipeImporter(context, this, locale).getRecipes();
		} else if (f.equals(RecipeImportDialog.fileFormats[5])) {
			read = new RecipeImporter3(context, this, locale).getRecipes();
		} else if (f.equals(RecipeImportDialog.fileFormats[2])) {
			read = new PlainTextRecipeParser(context, this, locale).getRecipes();
		} else if (f.equals(RecipeImportDialog.plainTextFormat)) {
			read = new RecipeFileReader(context, this, locale).getRecipes();
		} else {
			throw new IOException("No reader for the format " + f);
		}
		recipes.addAll(read);
	}
}
