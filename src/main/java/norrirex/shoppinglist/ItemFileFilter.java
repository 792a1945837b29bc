/*
 * Accepts only names starting with Item and ending .tmp, matching StoredItem's temporary data
 * files.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class ItemFileFilter
implements FilenameFilter
{
  public boolean accept(File dir, String name)
  {
    return name.startsWith("Item") && name.endsWith(".tmp");
  }
}
