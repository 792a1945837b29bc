package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Vector;

/**
 * Task that attaches each recipe of a vector to the index under a new file name.
 */
class ItemSaver extends EnumerationTask {
  Recipe current2 = null;

  final RecipeIndex owner;
  
  public ItemSaver(RecipeIndex recipeIndex, Vector items) {
    super(items.elements(), items.size());	
     owner = recipeIndex;
  }

  @Override
  public boolean accept(Object obj)
  throws IOException {
    current2 = (Recipe)obj;
    // Name is prefix, next id and extension; the id is requested before attaching, whatever
    // attachRecipe then returns.
    boolean processed = owner.attachRecipe(current2, owner.filePrefix + String.valueOf(owner.nextRecipeId())
        + RecipeIndex.fileExtension, false);
    return processed;
  }

  public Recipe getCurrent() {
    return current2;
  }
}
