package norrirex.shoppinglist.index;

import java.io.File;
import java.io.IOException;

/**
 * FullTextIndex is a WordIndex stored in the file "fullTextIndex.dat"
 * of the given directory.
 */
public class FullTextIndex extends WordIndex
{
    /**
     * Directory holding fullTextIndex.dat.
     */
    protected final File directory;

    public FullTextIndex(File directory) throws IOException
    {
        // Reads the layout from the header of an existing file. The other constructor writes a new
        // header instead.
        super(new File(directory, "fullTextIndex.dat"));
        this.directory = directory;
    }

    public FullTextIndex(File directory,
         int headerSize, int dataOffset, int cellSize, int cellsPerPage) throws IOException
    {
        super(new File(directory, "fullTextIndex.dat"), headerSize, dataOffset, cellSize, cellsPerPage);
        this.directory = directory;
    }

    // whether a full text index for a specific cookbook exists
    public static boolean exists(File dir) {
        // True only if the file exists and its first int is 1. The rest of the index is not
        // checked.
        return IndexFile.isValid(new File(dir, "fullTextIndex.dat"));
    }

    /**
     * Save the recipe word index to the file system.
     */
    @Override
    public void flush() throws IOException {
        super.flush();
    }

    /**
     * Insert a lower-cased word pointing to the recipe id into the index.
     */
    @Override
    public void put(String word, int recipeId) throws IOException {
        // Words are stored lower-cased, so a lookup key has to be lower-cased to match.
        super.put(word.toLowerCase(), recipeId);
    }
}
