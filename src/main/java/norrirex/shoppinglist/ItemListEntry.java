package norrirex.shoppinglist;

// Utility class to hold the stored state of an item list read from a file

class ItemListEntry {

    /**
     * expanded may change, while the document stays fixed for the entry's lifetime.
     */
    boolean expanded;
    final ShoppingListDocument document;


    public ItemListEntry(ShoppingListDocument slistFile, boolean _expanded) {
        document = slistFile;
        expanded = _expanded;
    }

}
