/*
 * Opaque panel pinned to one width: minimum, preferred and maximum sizes all use the constructor
 * width, while each height comes from the usual JPanel calculation, so a width of 120 stays 120
 * whatever the layout.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class FixedWidthPanel2 extends JPanel
{
    int width;
    public FixedWidthPanel2(int width, Color background)
    {
        super();
        setBackground(background);
        setOpaque(true);
        this.width = width;
    }
    @Override
    public Dimension getMinimumSize()
    {
        return new Dimension(width,
                super.getMinimumSize().height);
    }
    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(width,
                super.getPreferredSize().height);
    }
    @Override
    public Dimension getMaximumSize()
    {
        return new Dimension(width,
                super.getMaximumSize().height);
    }
}
