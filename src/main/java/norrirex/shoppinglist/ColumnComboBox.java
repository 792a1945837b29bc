/*
 * A combo box listing ImportMappingPanel.itemFieldNames whose preferred, minimum and maximum sizes
 * all report a width of 120 pixels and the height the superclass would prefer, so layouts keep it
 * at one fixed width whatever items it holds.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JComboBox;

///////////////////////////////////////////////////////////////
//
//   class ColumnComboBox

public class ColumnComboBox
    extends JComboBox
{
    final ImportMappingPanel owner;

    public ColumnComboBox (
        ImportMappingPanel     owner)
    {
    	super(ImportMappingPanel.itemFieldNames);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize ()
    {
        return new Dimension(120, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMaximumSize ()
    {
        return new Dimension(120, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMinimumSize ()
    {
        return new Dimension(120, super.getPreferredSize().height);
    }
}
