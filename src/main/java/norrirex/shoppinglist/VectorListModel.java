package norrirex.shoppinglist;

import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

 /**
 * List model backed by a Vector that can be swapped.
 * 
 */
public class VectorListModel extends AbstractListModel implements ListModel
{
    Vector items = null;
    
    /** Creates a vector list model reflecting the given vector */
    public VectorListModel ( Vector list )
    {
        items = list;
    }
    
    /** Change the model to reflect the new vector. If set to fire events,
        notifies listeners that the contents changed. */
    public void setItems ( Vector list, boolean fireEvents )
    {
        // The vector is held by reference, not copied, so later changes to it show without any
        // event.
        items = list;
        
        // With an empty vector the reported range is 0 to -1.
        if ( fireEvents )
            fireContentsChanged ( this, 0, getSize() - 1 );
    }
    
    @Override
    public int getSize()
    {
        return items.size();
    }
    
    @Override
    public Object getElementAt ( int index )
    {
        // An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException from Vector.get.
        return items.get ( index );
    }
}
