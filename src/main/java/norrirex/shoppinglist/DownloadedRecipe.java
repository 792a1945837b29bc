package norrirex.shoppinglist;

import java.io.File;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Vector;

/**
 * A recipe of the online recipes database, as listed in the downloaded recipe index.
 * Its content (ingredients, directions) is fetched from the server when it is shown.
 */
public class DownloadedRecipe extends Recipe {
	private String[] tags;
	private int contId;          // the database account that sent the recipe
	private boolean hasPicture;
	private int uploadSource;
	private boolean isNew;       // not yet seen since the last index update
	private int modCount;        // the index modification in which the recipe last changed

	// a recipe read from the index sent by the server
	public DownloadedRecipe(ListContext owner, Locale locale, String title, String categoryIds, String category,
			int nbPersons, String portionYield, String itemIds, String weightGrams, String flags,
			String prepTime, String totalTime, String recipeId, int contId, boolean hasPicture,
			int uploadSource, boolean isNew, int modCount) {
		super(owner, locale, title, (File) null, category, nbPersons, portionYield, itemIds, weightGrams, flags,
				prepTime, totalTime, 0);
		this.tags = splitTags(category);
		init(recipeId, contId, hasPicture, uploadSource, isNew, modCount);
	}

	// a recipe read back from the index saved locally (the order RecipeWriteTask writes it in)
	public DownloadedRecipe(ListContext owner, Locale locale, String title, String[] tags, String categories,
			int portions, String yieldText, int[] itemIds, double[] costs, short[] flags,
			String prepTime, String cookTime, String recipeId, int contId, boolean hasPicture,
			int uploadSource, boolean isNew, int modCount) {
		super(owner, locale, title, (File) null, categories, portions, yieldText, itemIds, costs, flags,
				prepTime, cookTime, 0);
		this.tags = (tags == null) ? splitTags(categories) : tags;
		init(recipeId, contId, hasPicture, uploadSource, isNew, modCount);
	}

	private void init(String recipeId, int contId, boolean hasPicture, int uploadSource, boolean isNew, int modCount) {
		setOrder(recipeId);
		this.contId = contId;
		this.hasPicture = hasPicture;
		this.uploadSource = uploadSource;
		this.isNew = isNew;
		this.modCount = modCount;
	}

	private static String[] splitTags(String categories) {
		if (categories == null || categories.trim().equals("")) return new String[0];
		String[] parts = categories.split(",");
		for (int i = 0; i < parts.length; i++) parts[i] = parts[i].trim();
		return parts;
	}

	public String getRecipeId() {
		return getOrder();
	}

	public String[] getTags() {
		return tags;
	}

	public void setOwner(RecipeIndex index) {
		setDataSource(index);
	}

	// the database account that sent the recipe
	public int updateFlags() {
		return contId;
	}

	public boolean isPublished() {
		return hasPicture;
	}

	public int updateUnitInfo() {
		return uploadSource;
	}

	// true while the recipe is new in the index
	public boolean updateItemIds() {
		return isNew;
	}

	public int updateCosts() {
		return modCount;
	}

	// returns the title, and sets whether the recipe is still shown among the new ones
	public String getScaledTitle(boolean stillNew) {
		isNew = stillNew;
		return getName();
	}

	// the content is loaded once it was fetched from the server
	public boolean isSaved() {
		return saved;
	}

	// fetches the recipe's content from the online database
	public void addToShoppingList(boolean refresh) {
		try {
			HttpClient client = new HttpClient();
			String data = "action=" + URLEncoder.encode("getRecipe", "UTF-8")
					+ "&recId=" + URLEncoder.encode(getRecipeId(), "UTF-8")
					+ "&messageLocale=" + Messages.getMessage("locale")
					+ "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");
			String response = client.fetchWithData(ServerUrls.getAccessUrl(), data);
			if (!"SUCCESSFUL".equals(response))
				throw new java.io.IOException("recipe " + getRecipeId() + " could not be read: " + response);

			Vector read = new RecipeParser2(shoppingList, new StringReader(client.getBody())).parse();
			Recipe content = (Recipe) read.get(0);
			setNote(content.getNote());
			setInstructions(content.getInstructions());
			setItems(content.copyItems(this));
			setImage(content.getImage());
			if (content.getPortions() > 0) setPortions(content.getPortions());
			if (!"".equals(content.getYieldText())) setYieldText(content.getYieldText());
			setSaved(true);

			if (ShoppingList.getPreference("automaticScaling").equals("true"))
				rescale(Double.parseDouble(ShoppingList.getPreference("defaultNbPersons")), getScaleFactor());
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
