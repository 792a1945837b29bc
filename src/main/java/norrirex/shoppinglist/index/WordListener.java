package norrirex.shoppinglist.index;

import java.util.TreeSet;
import java.util.Vector;

/**
 * Told when words enter or leave the index; a replacement reports the removed and added words
 * together in one call.
 */
public interface WordListener {
    /**
     * A previous indexed recipe is updated and words are replaced.
     * @param removedWords TreeSet with AliasedWordObjects
     * @param addedWords Vector with RecipeWordObjects
     */
    public void onWordsReplaced(TreeSet removedWords, Vector addedWords);
    /**
     * New words are added to the index.
     * @param addedWords TreeSet with AliasedWordObjects
     */
    public void onWordsAdded(TreeSet addedWords);
    
    /**
     * The listed words are removed from the index.
     * @param removedWords TreeSet with AliasedWordObjects
     */
    public void onWordsRemoved(TreeSet removedWords);
}
