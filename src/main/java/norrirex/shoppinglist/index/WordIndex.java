package norrirex.shoppinglist.index;

import java.io.File;
import java.io.IOException;
import java.util.TreeSet;

/**
 * WordIndex extends the cell index file by adding lookup by word capability.
 */
public class WordIndex extends IndexFile2
{
    /**
     * Creates a new index in the given backing file.
     */
    public WordIndex(File backingFile, int headerSize, int dataOffset, int cellSize, int cellsPerPage) throws IOException
    {
        super(backingFile, headerSize, dataOffset, cellSize, cellsPerPage);
    }

    public WordIndex(File backingFile) throws IOException
    {
        super(backingFile);
    }

    /**
     * Looks up the given word, ignoring case.
     */
    public Object lookupWord(String word) throws IOException
    {
        String w = word.toLowerCase();
        TreeSet result = new TreeSet();
        int offset = lookup(w);

        return (Object)getCells().getDataIterator(offset, w);
    }
}
