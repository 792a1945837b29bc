/*
 * SAX handler that turns recipe index XML into DownloadedRecipe objects and a list of deleted
 * recipe ids. The parser drives startElement, characters and endElement; attributes of Recipe and
 * the text of Title, Category and UploadSource are kept in fields, and a recipe is built from them
 * when its Recipe element ends. The collections are created at the Index element, so the getters
 * return null until one has been parsed.
 */
package norrirex.shoppinglist;

import java.util.Locale;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class RecipeIndexHandler extends DefaultHandler {

	/**
	 * Both vectors are replaced at each Index start, so only the last Index in a document is kept.
	 */
	private Vector recipes = null;
	private Vector deletedRecipeIds = null;

	private String title = "";
	private String category = "";
	private String categoryIds = "";
	/**
	 * The per-recipe fields are not reset between recipes, so an optional attribute or child that
	 * is missing keeps the previous recipe's value.
	 */
	private int nbPersons = 0;
	private String portionYield = "";
	private String itemIds = null, weightGrams = null, flags = null;
	private String prepTime = "", totalTime = "";

	private String recipeId = "";
	private int contId = -1;
	private int uploadSource = 1;

	private boolean hasPicture = false;

	/**
	 * characters appends here at all times; Title, Category and UploadSource start a fresh buffer
	 * so that only their own text is read at their end.
	 */
	private StringBuffer textBuffer = null;
	private ListContext settings;

	private String indexDate = "";
	private Locale locale;

	private int indexModCount, recipeModCount;

	final SaxXmlLoader source;

	public RecipeIndexHandler(SaxXmlLoader _source, ListContext _settings) {
		super();
		source = _source;
		settings = _settings;
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {

		String name = localName;

		// Without namespace processing, the parser may pass an empty localName, so qName is used
		// instead.
		if ("".equals(name)) {
			name = qName;
		}

		if (name.equals("Index")) {
			recipes = new Vector();
			deletedRecipeIds = new Vector();

			indexDate = atts.getValue("date");
			// modCount is required here and on each Recipe; Integer.parseInt throws
			// NumberFormatException when the attribute is missing or not a number.
			indexModCount = Integer.parseInt(atts.getValue("modCount"));
		}

		else if (name.equals("Recipe")) {
			recipeId = atts.getValue("recId");
			contId = Integer.parseInt(atts.getValue("contId"));
			categoryIds = atts.getValue("catIds");
			hasPicture = "1".equals(atts.getValue("hasPicture"));

			String temp = atts.getValue("nbPersons");

			recipeModCount = Integer.parseInt(atts.getValue("modCount"));

			try {
				// A missing or non-numeric nbPersons is ignored, leaving the earlier value in
				// place.
				if (temp != null) {
					nbPersons = Integer.parseInt(temp);
				}
			} catch (NumberFormatException e) {
			}

			temp = atts.getValue("portionYield");

			if (temp != null) {
				portionYield = temp;
			}

			itemIds = atts.getValue("itemIds");
			weightGrams = atts.getValue("weightGrams");
			flags = atts.getValue("flags");

			temp = atts.getValue("prepTime");

			if (temp != null)
				prepTime = temp;

			temp = atts.getValue("totalTime");

			if (temp != null)
				totalTime = temp;

			locale = AppUtils.parseLocale(atts.getValue("locale"));
		}

		else if (name.equals("Title")) {
			textBuffer = new StringBuffer("");
		}

		else if (name.equals("Category")) {
			textBuffer = new StringBuffer("");
		}

		else if (name.equals("UploadSource")) {
			textBuffer = new StringBuffer("");
		}

		else if (name.equals("DeletedRecipe")) {
			String temp = atts.getValue("recId");
			// Only the id is kept; DeletedRecipe elements need no end handling.
			deletedRecipeIds.add(temp);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) {

		String name = localName;

		if ("".equals(name)) {
			name = qName;
		}

		if (name.equals("DeletedRecipe")) {

		} else if (name.equals("Title")) {
			title = textBuffer.toString();
		}

		else if (name.equals("Category")) {
			category = textBuffer.toString();
		}

		else if (name.equals("UploadSource")) {
			// The whole buffer is parsed, so the element must contain only the number.
			uploadSource = Integer.parseInt(textBuffer.toString());
		}

		else if (name.equals("Recipe")) {
			// All fields gathered since the Recipe start, including child text read before this
			// end tag, go into one DownloadedRecipe.
			recipes.add(new DownloadedRecipe(settings, locale, title,
					categoryIds, category, nbPersons, portionYield, itemIds,
					weightGrams, flags, prepTime, totalTime, recipeId, contId,
					hasPicture, uploadSource, true, recipeModCount));
		}

		else if (name.equals("Index")) {

		}
	}

	public void characters(char ch[], int start, int length) {
		String temp = new String(ch, start, length);

		if (textBuffer == null) {
			textBuffer = new StringBuffer(temp);
		} else {
			textBuffer.append(temp);
		}
	}

	public Vector getRecipes() {
		return recipes;
	}

	public Vector getDeletedRecipeIds() {
		return deletedRecipeIds;
	}

	public int getIndexModCount() {
		return indexModCount;
	}
}// RecipeIndexHandler
