package norrirex.shoppinglist;

// Utility class to hold a list header

class ItemListHeader {

    /**
     * marked and label may change; the document is fixed once constructed.
     */
    boolean marked;
    String label;
    final ShoppingListDocument document;

    public ItemListHeader(ShoppingListDocument _document, String _label, boolean _marked) {
        document = _document;
        marked = _marked;
        label = _label;
    }

}
