/*
 * Text field whose preferred and minimum widths are both 200 pixels less the owning row's check
 * box minimum width, so the check box and this field together come to 200.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JTextField;

class NarrowTextField extends JTextField
{
    NarrowTextField ( ItemRowPanel3 owner, String name )
    {
        super ( name );
        this.owner = owner;
    }
    
    final ItemRowPanel3 owner;
    
    @Override
    public Dimension getPreferredSize()
    {
        // For example, a 21-pixel check box gives 179.
        return new Dimension ( 200 - owner.checkBox.getMinimumSize().width
            , super.getPreferredSize().height ); 
    }
    
    @Override
    public Dimension getMinimumSize()
    {
        return new Dimension ( 200 - owner.checkBox.getMinimumSize().width
            , super.getMinimumSize().height ); 
    }
}
