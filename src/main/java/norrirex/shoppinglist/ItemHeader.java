package norrirex.shoppinglist;

/**
 * Tracks a single grocery item that appears in a TemplateNode.
 * 
 */
public class ItemHeader extends ShoppingListItem
{
    public ItemHeader ( ItemCategory owner, boolean commentsSet, String name, 
        String comments )
    {
        super ( owner, -3, name, "", "", false, "", "", 
            "WEIGHT", "", Messages.getMessage ( "defaultCostQuantity" ), 
            Messages.getMessage ( "defaultCostUnit" ), 0f ); 
            // subclass always uses empty values
             
        setComments ( comments );
        setCommentsSet ( commentsSet );
    }
    
    // clones the item.
    // the clone has no tree parent.
    @Override
    public Object clone()
    {
        // Only name, comments, the comments flag and the quantity override settings carry over.
        // The owner is null, so equals treats the clone as parentless.
        ItemHeader item = new ItemHeader ( null,
            isCommentsSet(), getName(), getComments() );

        item.setQuantityOverride ( getQuantityOverride() );
        item.setQuantityOverrideId ( getQuantityOverrideId() );
        item.setOverridesLocked( isOverridesLocked() );
        
        return item;
    }

        
    // tests equality for content-equality plus same tree path
    @Override
    public boolean equals ( Object object )
    {
        if ( object == this )
            return true;
            
        if ( ! ( object instanceof ItemHeader ) )
            return false;
        
        if ( ! super.equals ( object ) )
            return false;
        
        ItemHeader item = (ItemHeader) object;

        // check that both have the same parent
        if ( getParent() == null || ! getParent().equals ( item.getParent() ) )
        {
            // Reached when this has no parent or the parents differ. The two count as equal here
            // only when both are parentless.
            if ( getParent() != null || item.getParent() != null )
                return false;
        }
        else // equal parents; compare child indices in the parent
        {
            ItemCategory parent = (ItemCategory) getParent();
            
            // Position matters as well as the parent. For example, if this is child 2, the other
            // item must also be child 2 of its parent.
            for ( int i = 0; i < parent.getChildCount(); i ++ )
            {
                if ( parent.getChildAt ( i ) == this )
                {
                    if ( item.getParent().getChildAt ( i ) == item )
                        return true;
                    else
                        return false;
                }
            }
            
            return false; // we never found "this" in parent--weird.
        }
        
        return true;
    }
    
    /** Clears the comments and the name of this item */
    @Override
    public void clearComments()
    {
        super.clearComments();
        // The name is cleared too, so after this both the name and the comments are empty.
        setName ( "" );
    }
    
    /** Tests if this item has an empty name, empty comments and its comments not set */
    public boolean hasOverrides()
    {
        return "".equals ( getName() ) && "".equals ( getComments() ) 
            && ! isCommentsSet();
    }
    
    
    /** Assembles an item from the settings of this header; the item is
        marked editable. */
    @Override
    public CostingItem createItem ( boolean hasQuantityOverride )
    {
        CostingItem itemHeader = super.createItem( hasQuantityOverride );
        itemHeader.setEditable ( true );
        
        return itemHeader;
    }
}
