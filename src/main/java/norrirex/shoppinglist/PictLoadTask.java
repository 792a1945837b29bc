/*
 * Background task that converts PICT bytes into a BufferedImage and sets it as the panel's recipe
 * image.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.io.ByteArrayInputStream;

class PictLoadTask implements Runnable {
    final ByteArrayInputStream pictData;
    final CookbookPanel panel;

    PictLoadTask(CookbookPanel cookbookPanel,  ByteArrayInputStream byteArrayInputStream) {
        panel = cookbookPanel;
        this.pictData = byteArrayInputStream;
    }

    @Override
    public void run() {
        try {
            panel.setRecipeImage(QuicktimeUtil.pictToBufferedImage(this.pictData));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
