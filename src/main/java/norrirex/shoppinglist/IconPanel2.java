/*
 * Fixed 16x16 panel that paints the owning ProgressDisplay's currentIcon at its top-left corner;
 * the area is cleared on each paint, so a null icon shows as blank.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

class IconPanel2 extends JPanel
{
    final ProgressDisplay owner;

    IconPanel2(ProgressDisplay owner)
    {
        super();
        this.owner = owner;
    }

    public void paint(Graphics g)
    {
        g.clearRect(0, 0, 16, 16);
        if (owner.currentIcon != null)
            g.drawImage(owner.currentIcon.getImage(), 0, 0, null);

    }

    public Dimension getPreferredSize()
    {
        return new Dimension(16, 16);
    }
}
