package norrirex.shoppinglist;

/**
 * Callback receiving key and value pairs.
 *
 */

public interface ValueCallback {
    /**
     * Called for each entry.
     */
    public void onEntry(String key,  String value);
}
