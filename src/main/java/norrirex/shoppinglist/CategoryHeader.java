package norrirex.shoppinglist;

import javax.swing.tree.MutableTreeNode;

/**
 * Generic class that groups ShoppingListItems by category.
 * 
 */
public class CategoryHeader extends ItemCategory
{
    /** Create new, empty category with given name. */
    public CategoryHeader ( ListContext ownerList, String name )
    {
        super ( ownerList, -3, 
            name, false );
    }
    
    
    // returns a copy of this CategoryHeader with clones of all its items.
    // the copy has no parent and knows the same owner list as this one.
    @Override
    public Object deepCopy()
    {
        CategoryHeader category = new CategoryHeader ( getOwnerList(), getName() );
        
        for ( int i = 0; i < getItemCount(); i ++ )
        {
            category.insert ( (MutableTreeNode) getItem(i).clone(), i );
        }
        
        return category;
    }
    
    
    // returns a clone of this CategoryHeader with the same name, but does not
    // add any item children, so deepCopy() should be preferred.
    // the clone has no owner list.
    @Override
    public Object clone()
    {
        return new CategoryHeader ( null, getName() );
    }

    
    // equality based on the base class's equality, limited to CategoryHeaders.
    @Override
    public boolean equals ( Object object )
    {
        if ( object instanceof CategoryHeader )
            return super.equals ( object );
        else
            return false;
    }
}
