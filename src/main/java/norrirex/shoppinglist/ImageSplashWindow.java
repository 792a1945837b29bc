/*
 * Splash window sized to its image and centred on the application's window centre. The constructor
 * blocks on a MediaTracker until the image has loaded, so its width and height are known before
 * sizing. The first paint sets a flag and wakes any threads waiting on this window, so a caller
 * can wait until the splash is really on screen.
 */
package norrirex.shoppinglist;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Window;

public class ImageSplashWindow extends Window {

    private Image image;

    private boolean painted = false;

    ImageSplashWindow(Frame parent, Image image) {
        super(parent);
        this.image = image;
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(image, 0);
        try {
            mt.waitForID(0);
        } catch (InterruptedException ex) {
            // ignored
        }
        setSize(image.getWidth(null), image.getHeight(null));
        Point location = ShoppingList.getWindowCenter();
        setLocation(location.x - getSize().width / 2, location.y - getSize().height / 2);
    }

    public boolean isPainted() {
        return painted;
    }

    /**
     * Overridden to paint directly, which skips the background clear that AWT's default update
     * performs before painting.
     */
    @Override
    public void update(Graphics graphics) {
        paint(graphics);
    }

    @Override
    public void paint(Graphics graphics) {
        graphics.drawImage(image, 0, 0, this);
        // Only the first paint sets the flag and notifies; waiters must synchronize on this window
        // object.
        if (!painted) {
            painted = true;
            synchronized(this) {
                notifyAll();
            }
        }
    }

}
