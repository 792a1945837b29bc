/*
 * Recipe whose content is read from a named entry inside an open zip file. Both constructors pass
 * their recipe fields to Recipe with a final argument of 0.0, then keep the zip and the entry
 * name.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipFile;

public class ZipEntryItem extends Recipe
{
  protected ZipFile zipFile;
  protected String entryName;

  public ZipEntryItem(ListContext tnode, Locale locale, String outputPattern, File parent, ZipFile zip, String entry,
    String name, int nPortions, String nYieldUnit, int[] mappedKeys, double quantities[], short units[],
    String instructions, String comments)
  {
    super(tnode, locale, outputPattern, parent, name, nPortions, nYieldUnit, mappedKeys, quantities, units,
      instructions, comments, 0.0);
    zipFile = zip;
    entryName = entry;
  }
  
  public ZipEntryItem(ListContext tnode, Locale locale, String outputPattern, File parent, ZipFile zip, 
      String entry, String name, int nPortions, String nYieldUnit, String categories,
      String instructions, String comments, String duration, String attribution)
    {
      super(tnode, locale, outputPattern, parent, name, nPortions, nYieldUnit, categories,
        instructions, comments, duration, attribution, 0.0);
      zipFile = zip;
      entryName = entry;
    }

  @Override
  public InputStream openInputStream() throws IOException
  {
    // Each call looks up the entry again and opens a new stream, so callers must close each stream
    // they get.
    return zipFile.getInputStream(zipFile.getEntry(entryName));
  }

  @Override
  public void save()
  {
    // commit runs only when the inherited saved flag is true.
    if (saved == true)
      commit();
  }

  public String getEntryName()
  {
    return entryName;
  }

  /**
   * Has an empty body here, so save changes nothing.
   */
  public void commit()
  {
  }
}
