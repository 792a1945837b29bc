/*
 * Its test looks only at the file, although it keeps the owning manager; a plain file named
 * x.snccus is rejected, as is a directory named x.snccus.bak.
 */
package norrirex.shoppinglist.index;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories whose names end with ".snccus".
 */
class CookbookDirFilter implements FileFilter
{
    final FullTextIndexManager owner;

    CookbookDirFilter(FullTextIndexManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file)
    {
        return (file.isDirectory() && file.getName().endsWith(".snccus"));
    }
}
