package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Class NutritionFileFilter is a FilenameFilter that accepts the file names
 * of custom nutrition data.
 *
 */

class NutritionFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String fileName) {
        // The directory argument is ignored; acceptance depends only on the file name.
        return ShoppingList.isCustomName(fileName);
    }
}
