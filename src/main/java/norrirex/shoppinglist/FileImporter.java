/*
 * Imports recipe files into a recipe index, one file per processFile call. Each call builds a
 * placeholder recipe for the file and adds it to the shopping list with the registered preference
 * forced to true. It then computes the recipe's checked items, costs and flags, appends the recipe
 * to the index and calls clear on it. The progress message is the name of the last appended
 * recipe, or null while the index is empty.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.IOException;

/**
 * Task to import recipe files
 */
class FileImporter extends FileTask {
  final RecipeIndex owner;
  
  FileImporter(RecipeIndex recipeIndex, File[] file) {
    super(file);

    owner = recipeIndex;
  }

  @Override
  public String getMessage() {
    if(owner.recipes.size() > 0)
      return ((Recipe)owner.recipes.get(owner.recipes.size() - 1)).getName();

    return null;
  }

  @Override
  public boolean processFile(int fileIndex) {
    Recipe recipe = new Recipe(owner.owner, ShoppingList.getDefaultLocale(), "???", files[fileIndex], "",
        0, "", (int[])null, null, null, "", "", 0.0);
    recipe.setDataSource(owner);

    // Temporarily force the registered state while adding to the shopping list
    String previousState = ShoppingList.getPreference("isRegistered");

    ShoppingList.setPreference("isRegistered", "true");
    try {
      recipe.addToShoppingList(true);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    // The previous value is restored even when adding failed, because the exception is caught and
    // printed above.
    ShoppingList.setPreference("isRegistered", previousState);

    // Initialize the recipe
    recipe.getItemIdsChecked(true);
    recipe.getCosts();
    recipe.getFlags();
    recipe.updateCost();

    // Add recipe to index
    owner.recipes.add(recipe);

    recipe.clear();

    return true;
  }
}
