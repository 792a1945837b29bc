/*
 * Measures its font on an offscreen image from the default screen configuration and reports a
 * square one pixel smaller than the font's ascent as its minimum, preferred and maximum size. The
 * constructor and the setFont override both redo the measurement, so changing the font resizes the
 * panel. A white background and a lowered bevel border in the given colour frame it.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

// square panel sized to the ascent of its font
public class FontSizedPanel extends JPanel
{
    private FontMetrics fm = null;
    private int offset;
    private int leading;
    private int baseline;

    public FontSizedPanel(Font font, Color borderColor)
    {
        super();
        setFont(font);
        setOpaque(true);
        setBackground(Color.white);

        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,
            borderColor, borderColor));

        GraphicsEnvironment ge =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gs.getDefaultConfiguration();
        // Needs a screen device: in a headless environment getting the default screen device
        // throws HeadlessException.
        BufferedImage bimage = gc.createCompatibleImage(100, 100);
        Graphics2D g = ge.createGraphics(bimage);
        g.setFont(font);

        fm = g.getFontMetrics();
        offset = 0;
        leading = fm.getLeading();
        // An ascent of 12 gives baseline 11, so the panel asks for 11 by 11 pixels.
        baseline = fm.getAscent() - 1;
	}

    @Override
    public void setFont(Font font)
    {
        super.setFont(font);

        GraphicsEnvironment ge =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gs.getDefaultConfiguration();
        BufferedImage bimage = gc.createCompatibleImage(100, 100);
        Graphics2D g = ge.createGraphics(bimage);
        g.setFont(font);
	    fm = g.getFontMetrics();
        offset = 0;
        leading = fm.getLeading();
        baseline = fm.getAscent() - 1;
    }

    @Override
    public Dimension getMinimumSize()
    {
        return new Dimension(baseline, baseline);
    }
    @Override
    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }
    @Override
    public Dimension getMaximumSize()
    {
        return new Dimension(baseline, baseline);
    }
}
