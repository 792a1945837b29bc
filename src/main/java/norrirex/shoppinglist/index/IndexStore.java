package norrirex.shoppinglist.index;

import java.io.IOException;

/**
 * An indexing store. Stores a lookup index from string values to integer values.
 */
public interface IndexStore
{
    /**
     * put and get map a string key to an int value, and flush persists the store.
     */
    public void put(String key, int value) throws IOException;
    public int get(String key) throws IOException;
    public void flush() throws IOException;
}
