package norrirex.shoppinglist;

// Utility class to hold the stored state of an item read from a file

class ItemEntry {

    boolean commentsSet;
    String comments;
    String quantityOverride;
    int quantityOverrideId;
    boolean overridesLocked;
    final ShoppingListDocument document;


    public ItemEntry(ShoppingListDocument slistFile, boolean _commentsSet, String _comments,
                     String _quantityOverride, int _quantityOverrideId, boolean _overridesLocked) {
        document = slistFile;
        commentsSet = _commentsSet;
        comments = _comments;
        quantityOverride = _quantityOverride;
        quantityOverrideId = _quantityOverrideId;
        overridesLocked = _overridesLocked;
    }

    public boolean isCommentsSet() {
        return commentsSet;
    }

    public String getComments() {
        return comments;
    }

    public String getQuantityOverride() {
        return quantityOverride;
    }

    public int getQuantityOverrideId() {
        return quantityOverrideId;
    }

    public boolean isOverridesLocked() {
        return overridesLocked;
    }

}
