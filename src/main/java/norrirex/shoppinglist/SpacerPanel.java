/*
 * Filler panel used by ItemRowPanel3 that always reports a size of 26 by 1 pixels.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JPanel;

class SpacerPanel extends JPanel
{
    SpacerPanel ( ItemRowPanel3 owner )
    {
        super();
        this.owner = owner;
    }
    
    final ItemRowPanel3 owner;
    
    @Override
    public Dimension getMinimumSize()
    {
        // Minimum equals preferred, so the spacer keeps its 26 pixels even when the row is given
        // less than its preferred width.
        return new Dimension ( 26, 1 );
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension ( 26, 1 ); 
    }
}
