package norrirex.shoppinglist.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.TreeSet;

import org.junit.Test;

public class RecipeIndexTest {

    private static TreeSet keysOf(Object lookup) {
        TreeSet keys = new TreeSet();
        for (Iterator i = (Iterator) lookup; i.hasNext();) keys.add(i.next());
        return keys;
    }

    // a recipe's words are found again by any of them, ignoring case, also after reopening the index file
    @Test
    public void findsRecipeByWord() throws Exception {
        File dir = Files.createTempDirectory("index").toFile();
        FullTextIndex index = new FullTextIndex(dir, 100, 100000, 32, 0); // as FullTextIndexManager creates it
        index.put("Pancakes", 7);
        index.put("flour", 7);
        index.put("flour", 9);
        index.put("bread", 9);
        index.close();

        FullTextIndex reopened = new FullTextIndex(dir);
        assertTrue(FullTextIndex.exists(dir));
        assertEquals(new TreeSet(java.util.Arrays.asList(new Integer[] {new Integer(7), new Integer(9)})),
            keysOf(reopened.lookupWord("FLOUR")));
        assertEquals(new TreeSet(java.util.Arrays.asList(new Integer[] {new Integer(7)})), keysOf(reopened.lookupWord("pancakes")));
        assertFalse(((Iterator) reopened.lookupWord("sugar")).hasNext());
        reopened.close();
    }

    // many entries of one word overflow its first data cell into chained cells; purging drops removed recipes
    @Test
    public void chainsDataCellsAndPurgesRemovedKeys() throws Exception {
        File dir = Files.createTempDirectory("index").toFile();
        FullTextIndex index = new FullTextIndex(dir, 100, 1000, 8, 0);
        for (int i = 0; i < 40; i++) index.put("soup", i);
        assertEquals(40, keysOf(index.lookupWord("soup")).size());

        TreeSet removed = new TreeSet();
        for (int i = 0; i < 40; i += 2) removed.add(new Integer(i));
        assertEquals(-1, index.initialize().purgeFrom(-1, removed, null));
        TreeSet left = keysOf(index.lookupWord("soup"));
        assertEquals(20, left.size());
        assertFalse(left.contains(new Integer(4)));
        assertTrue(left.contains(new Integer(5)));
        index.close();
    }
}
