/*
 * Accepts only directories whose names end with ".snccus"; anything that is not a directory is
 * rejected before its name is looked at.
 */
package norrirex.shoppinglist.index;

import java.io.File;
import java.io.FileFilter;

class CookbookDirectoryFilter implements FileFilter
{
    final FullTextIndexManager owner;

    CookbookDirectoryFilter(FullTextIndexManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file)
    {
        if (!file.isDirectory()) return false;

        String filename = file.getName();
        return filename.endsWith(".snccus");
    }
}
