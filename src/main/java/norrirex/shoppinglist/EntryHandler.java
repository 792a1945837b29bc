package norrirex.shoppinglist;

import java.util.Vector;

/**
 * Listener of the events of a recipe index (a cookbook), keyed by the
 * cookbook name: see RecipeIndex.addKeyedListener / addGlobalListener.
 */
public interface EntryHandler {

	/** the index was saved */
	public void addEntry(RecipeIndex list, String key);

	/** the index was rebuilt */
	public void removeEntry(RecipeIndex list, String key);

	/** a recipe was modified */
	public void addEntryValue(RecipeIndex list, String key, Recipe recipe);

	/** the index file was deleted */
	public void clearEntry(RecipeIndex list, String key);

	/** several recipes were deleted */
	public void addEntryValues(RecipeIndex list, String key, Recipe[] recipes);

	/** a recipe was deleted */
	public void removeEntryValue(RecipeIndex list, String key, Recipe recipe);

	/** a recipe was added */
	public void setEntryValue(RecipeIndex list, String key, Recipe recipe);

	/** a batch of recipes was imported */
	public void addEntryList(RecipeIndex list, String key, Vector recipes);

	/** the cookbook will be locked */
	public void checkEntry(RecipeIndex list, String key) throws DataException;

	/** the cookbook will be unlocked */
	public void showEntry(RecipeIndex list, String key);

	/** the cookbook will be deleted */
	public void validateEntry(RecipeIndex list, String key) throws DataException;

	/** the cookbook will be renamed */
	public void verifyEntry(RecipeIndex list, String key) throws DataException;

	/** the cookbook was created */
	public void hideEntry(RecipeIndex list, String key);

	/** the cookbook data was modified */
	public void refreshEntry(RecipeIndex list, String key);
}
