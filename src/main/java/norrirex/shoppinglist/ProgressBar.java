/*
 * Progress bar with a fixed preferred size of 200 by 16 pixels, whatever its range or value; it
 * keeps a reference to the ProgressDisplay that created it.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JProgressBar;

/**
 * Progress indicator component
 */
class ProgressBar extends JProgressBar
{
    final ProgressDisplay owner;

    ProgressBar(ProgressDisplay owner, int min, int max)
    {
        super(min, max);
        this.owner = owner;
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(200, 16);
    }
}
