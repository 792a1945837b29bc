package norrirex.shoppinglist;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * Writes recipes in the Shop'NCook XML format (*.SCX), the format read back by
 * RecipeXmlHandler: a ShopNCook root holding a RecipeList of Recipe elements,
 * each with its RecipeHeader, IngredientList, RecipeText and Image.
 */
public class XmlHeader {

	private static final String DECLARATION =
		"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n";

	/** Mode 2 writes the header and the ingredients only (partial export). */
	public static final int PARTIAL_EXPORT = 2;

	private Writer out;
	private Recipe[] recipes;
	private String title;
	private boolean inList;			// wrap the recipes in a RecipeList
	private boolean embedImages;	// write the recipe images (base64)
	private boolean indexRef;		// keep the ingredient ids of user ingredients too
	private boolean fragment;		// no XML declaration and no ShopNCook root
	private int mode;

	/**
	 * @param out where to write
	 * @param recipes the recipes
	 * @param title optional title of the set (cookbook, meal), or null
	 * @param fragment true to leave out the XML declaration and the ShopNCook root
	 * @param embedImages true to include the recipe images
	 * @param indexRef true to write every ingredient id
	 * @param mode 0 or 1 to write all, 2 to leave out the recipe text and image
	 */
	public XmlHeader(Writer out, Recipe[] recipes, String title,
			boolean fragment, boolean embedImages, boolean indexRef, int mode) {
		this(out, recipes, title, true, embedImages, indexRef, fragment, mode);
	}

	/**
	 * @param inList true to wrap the recipes in a RecipeList element
	 */
	public XmlHeader(Writer out, Recipe[] recipes, String title, boolean inList,
			boolean embedImages, boolean indexRef, boolean fragment, int mode) {
		this.out = out;
		this.recipes = recipes;
		this.title = title;
		this.inList = inList;
		this.embedImages = embedImages;
		this.indexRef = indexRef;
		this.fragment = fragment;
		this.mode = mode;
	}

	public XmlHeader(Writer out, Recipe recipe, String title, boolean inList,
			boolean embedImages, boolean indexRef, boolean fragment, int mode) {
		this(out, new Recipe[] { recipe }, title, inList, embedImages, indexRef, fragment, mode);
	}

	/**
	 * Returns the XML declaration that starts a Shop'NCook document.
	 */
	public static String getHeader() {
		return DECLARATION;
	}

	/**
	 * Returns the XML declaration that starts a Shop'NCook document.
	 */
	public static String declaration() {
		return DECLARATION;
	}

	public void write() throws IOException {
		if (!fragment) {
			out.write(DECLARATION);
			out.write("<ShopNCook version=\"1.0\" generator=\"" +
				AppUtils.escapeXml(ShoppingList.appNameV4) + "\" xml:lang=\"en\">\r\n");
		}
		if (inList) {
			if (title != null && !title.equals(""))
				out.write("<RecipeList title=\"" + AppUtils.escapeXml(title) + "\">\r\n");
			else
				out.write("<RecipeList>\r\n");
		}
		for (int i = 0; i < recipes.length; i++)
			writeRecipe(recipes[i]);
		if (inList)
			out.write("</RecipeList>\r\n");
		if (!fragment)
			out.write("</ShopNCook>\r\n");
		out.flush();
	}

	private void writeRecipe(Recipe recipe) throws IOException {
		boolean wasSaved = recipe.isSaved();
		if (!wasSaved) recipe.addToShoppingList(false);
		out.write("<Recipe recipeId=\"" + AppUtils.escapeXml(recipe.getOrder()) +
			"\" locale=\"" + recipe.getLocale().toString() + "\">\r\n");

		out.write("<RecipeHeader>\r\n");
		writeElement("RecipeTitle", recipe.getName());
		writeElement("Category", recipe.getCategories());
		writeElement("NbPersons", String.valueOf(recipe.getPortions()));
		writeElement("PortionYield", recipe.getYieldText());
		writeElement("PrepTime", recipe.getPreparationTime());
		writeElement("TotalTime", recipe.getCookingTime());
		writeElement("Source", recipe.getInstructions());
		writeElement("Margin", String.valueOf(recipe.getMargin()));
		out.write("</RecipeHeader>\r\n");

		out.write("<IngredientList>\r\n");
		Vector items = recipe.getItems();
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.elementAt(i);
			if (obj instanceof ShoppingListItem2)
				writeIngredient((ShoppingListItem2) obj);
			else
				writeElement("IngredientText", obj.toString());
		}
		out.write("</IngredientList>\r\n");

		if (mode != PARTIAL_EXPORT) {
			writeElement("RecipeText", recipe.getNote());
			if (embedImages && recipe.hasImage())
				writeElement("Image", AppUtils.encodeImageBase64(recipe.getImage()));
		}
		out.write("</Recipe>\r\n");
		if (!wasSaved) recipe.clear();
	}

	private void writeIngredient(ShoppingListItem2 item) throws IOException {
		out.write("<Ingredient");
		if (indexRef || !item.isUserIngredient())
			out.write(" id=\"" + item.getIngredientId() + "\"");
		out.write(" quantity=\"" + item.getQuantity() + "\"");
		out.write(" unit=\"" + AppUtils.escapeXml(item.getUnitSpec()) + "\"");
		out.write(" comment=\"" + AppUtils.escapeXml(item.getUnitOverride()) + "\"");
		out.write(" defaultState=\"" + item.isIncluded() + "\"");
		out.write(" weightGram=\"" + item.getWeightOverride() + "\"");
		out.write(" included=\"" + item.isUnitConversionEnabled() + "\"");
		out.write(" cooked=\"" + item.isCooked() + "\"");
		out.write(">\r\n");
		writeElement("IngredientQuantity", item.getQuantityText());
		writeElement("IngredientItem", item.getRecipeText());
		writeElement("IngredientComment", item.getRawText());
		out.write("</Ingredient>\r\n");
	}

	private void writeElement(String name, String value) throws IOException {
		out.write("<" + name + ">" + AppUtils.escapeXml(value == null ? "" : value) + "</" + name + ">\r\n");
	}
}
