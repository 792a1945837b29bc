package norrirex.shoppinglist;

/**
 * Listener told when the nutrition data of a food has been saved from the
 * nutrition editor.
 */
public interface EditListener {
    /**
     * @param path the food code of the saved nutrition data
     * @param description the description of the food
     */
    void onEntry(String path, String description);
}
