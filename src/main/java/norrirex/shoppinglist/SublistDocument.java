/*
 * Configures a RecipeIndex for sublists, giving it a sublist folder, a file prefix and warning
 * messages, and allocates new sublist ids from a stored preference.
 */
package norrirex.shoppinglist;

import java.io.File;

/** Index of the sublist files that belong to a list. */

public class SublistDocument extends RecipeIndex {

	/** Sets up the folder name, file filePrefix and messages used for sublists. */
	protected SublistDocument(ListContext recipe) {
		super(recipe);
		filePrefix = "S";
		folderName = "Sublists";
		folderCreationWarning = Messages.getMessage("sublistFolderCreationFailedWarning");
		indexReadWarning = Messages.getMessage("sublistIndexReadFailedWarning");
		rebuildIndexMssss = Messages.getMessage("rebuildSublistIndexMss");
		indexSaveWarning = Messages.getMessage("sublistIndexSaveFailedWarning");
		missingFileWarning = Messages.getMessage("sublistFileMissingWarning");
	}

	protected void resolveDirectory() {
		// Each list gets its own directory inside the sublist folder under the data folder, named
		// by the prefix and the owner's id.
		recipeDirectory = new File(Messages.getDataFolderPath() + folderName, filePrefix + String.valueOf(owner.getId()));
	}

	public static RecipeIndex create(ListContext recipe) {
		SublistDocument doc = new SublistDocument(recipe);
		doc.openRecipes();
		return doc;
	}

	public static RecipeIndex open(ListContext recipe) {
		SublistDocument doc = new SublistDocument(recipe);
		doc.initialize();
		return doc;
	}

	public synchronized int nextRecipeId() {
		int maxId = Integer.parseInt(ShoppingList.getPreference("maxSublistId"));
		// Starts one past the stored maximum and skips ids whose file already exists, e.g. stored
		// 7 with S8 present returns and stores 9; parseInt throws if the preference is not a
		// number.
		for (maxId = maxId + 1; new File(recipeDirectory, filePrefix + String.valueOf(maxId) + fileExtension).exists(); maxId++);
		ShoppingList.setPreference("maxSublistId", String.valueOf(maxId));
		ShoppingList.savePreferences();
		return maxId;
	}
}
