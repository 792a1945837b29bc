package norrirex.shoppinglist;

// Utility class to hold the stored state of a variable item read from a file

class VarItemEntry extends ItemEntry {

    int categoryId;
    String displayName;


    public VarItemEntry(ShoppingListDocument slistFile, int _categoryId, boolean _commentsSet,
                        String _displayName, String _comments, String _quantityOverride,
                        int _quantityOverrideId, boolean _overridesLocked) {
        super(slistFile, _commentsSet, _comments, _quantityOverride, _quantityOverrideId, _overridesLocked);
        categoryId = _categoryId;
        displayName = _displayName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getDisplayName() {
        return displayName;
    }

}
