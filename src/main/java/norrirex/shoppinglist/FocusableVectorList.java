/*
 * Sized combo box that keeps a reference to its recipe row and always reports itself focusable,
 * whatever the superclass would say.
 */
package norrirex.shoppinglist;

import java.util.Vector;

class FocusableVectorList extends SizedComboBox
{
    final RecipeItemRow owner;
    
    FocusableVectorList( RecipeItemRow owner, Vector vector, int standardSelection )
    {
        super( vector, standardSelection );
        this.owner = owner;
    }
    
    @Override
    public boolean isFocusable()
    {
        return true;
    }
    
}
