package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

/*
 * Accepts the recipe data files of the index directory.
 */
class DataFileFilter implements FilenameFilter {
  final RecipeIndex owner;
  
  DataFileFilter(RecipeIndex recipeIndex) {
  owner = recipeIndex;	  
  }

  /**
   * Only files directly in the index directory pass; the name needs one or more digits between the
   * prefix and the extension.
   */
  public boolean accept(File dir, String name) {
    // Java 1.3 has no String.matches, so only prefix and suffix are checked there
    if(!System.getProperty("java.specification.version").equals("1.3"))
      return dir.equals(owner.recipeDirectory) && name.matches(owner.filePrefix + "\\d+" + RecipeIndex.fileExtensionRegex);
    else
      return dir.equals(owner.recipeDirectory) && name.startsWith(owner.filePrefix) && name.endsWith(RecipeIndex.fileExtension);
  }
}
