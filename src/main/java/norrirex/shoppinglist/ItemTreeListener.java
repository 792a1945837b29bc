package norrirex.shoppinglist;

/**
 * tree listener which reports adding/removal of nodes
 */
public interface ItemTreeListener {
    /**
     * Implementations are told about expansion and editability changes as well as added and
     * removed nodes.
     */
    public void setExpanded ( boolean expanded );
    public void onNodeAdded ( ShoppingListItem item );
    public void onNodeRemoved ( ShoppingListItem item );
    public void setEditable ( boolean editable );
}
