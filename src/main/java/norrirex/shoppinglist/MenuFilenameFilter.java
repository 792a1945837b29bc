/*
 * Accepts only file names made of "M", an integer and ".scb", such as "M100005.scb", and logs and
 * rejects others such as "Mx.scb".
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

public class MenuFilenameFilter implements FilenameFilter {
  final ListMenuManager manager;
  public MenuFilenameFilter(ListMenuManager manager) {
    this.manager = manager;
  }
    @Override
    public boolean accept(File dir1, String name) {
      boolean accept = name.endsWith(".scb") && name.startsWith("M");
      if (accept) {
        try {
          // Strips the prefix and extension; both ListMenuManager loops rely on this check before
          // their own parseInt.
          String name2 = name.substring("M".length(), name.length() - ".scb".length());
          Integer.parseInt(name2);
        } catch (NumberFormatException e) {
          accept = false;
          System.out.println("ListMenuManager, CookbookFilenameFilter, corrupted menu filename: "+name);
        }
      }
      return accept;
    }
  }
