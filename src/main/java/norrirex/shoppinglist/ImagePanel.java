/*
 * Panel that shows one image loaded from the system class path, sized exactly to that image plus
 * its border insets.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

/**
 * This panel displays an image loaded from a resource.
 */
public class ImagePanel extends JPanel implements ImageObserver
{
    protected Image image;
    
    /**
     * Create a panel from a resource's name.
     * @param resourceName the resource to get this panel from.
     */
    public ImagePanel(String resourceName)
    {
        // getImage loads asynchronously, so the tracker waits for the load to finish; an
        // interrupted wait is ignored.
        image = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(resourceName));
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image, 0);
        try{
        	tracker.waitForAll();
        }
        catch(InterruptedException e)
        {
        }
    }
    
    @Override
    public Dimension getMinimumSize()
    {
        // A dimension of -1 means the size is not yet known, so the superclass size is used until
        // it is.
        if (image.getWidth(this) == -1  || image.getHeight(this) == -1)
            return super.getMinimumSize();
        
        // Example: a 100x50 image with 2-pixel insets on every side yields 105x55, which includes
        // one extra pixel in each direction.
        return new Dimension(image.getWidth(null)+getInsets().left+getInsets().right+1, image.getHeight(null)+getInsets().bottom+getInsets().top+1);
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }
    
    @Override
    public void paint(Graphics g)
	{
    	super.paint(g);
		// Drawn at the inset offset, with the panel as observer so it repaints as image data
		// arrives.
		g.drawImage(image, getInsets().left, getInsets().top, this);
	}
}
