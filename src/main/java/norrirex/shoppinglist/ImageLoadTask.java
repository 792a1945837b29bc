/*
 * Background task that waits until an AWT image has fully loaded, copies it into an RGB
 * BufferedImage and hands that copy to the cookbook panel.
 */
package norrirex.shoppinglist;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;

class ImageLoadTask implements Runnable {
    final Image image;
    final CookbookPanel panel;

     ImageLoadTask(CookbookPanel cookbookPanel, Image image) {
        panel = cookbookPanel;

        this.image = image;

    }

    @Override
    public void run() {
        final MediaTracker mediaTracker = new MediaTracker(panel);
        mediaTracker.addImage(this.image, 0);
        try {
            // Waiting makes width and height known before the buffer is sized. An interrupt is
            // swallowed, and drawing goes ahead with whatever has loaded so far.
            mediaTracker.waitForAll();
        }
        catch (InterruptedException ex) {}
        // Type 1 is TYPE_INT_RGB, so the copy has no alpha channel.
        final BufferedImage bufferedImage = new BufferedImage(this.image.getWidth(null), this.image.getHeight(null), 1);
        final Graphics2D graphics = bufferedImage.createGraphics();
        graphics.drawImage(this.image, 0, 0, null);
        graphics.dispose();
        // Once copied, the source image's cached pixel data is released.
        this.image.flush();
        panel.setRecipeImage(bufferedImage);
    }
}
