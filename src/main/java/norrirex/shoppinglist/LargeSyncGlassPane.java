/*
 * Glass pane shown during a sync run: it dims the whole window with an almost transparent black
 * layer and draws a 256-pixel icon in the middle.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class LargeSyncGlassPane extends JComponent {
    ImageIcon largeIcon = AppUtils.loadScaledIcon("largeSync.png", 256);
    public void paintComponent(Graphics g) {
        g.setColor(new Color(0, 0, 0, 20));
        g.fillRect(0, 0, getWidth(), getHeight());
        // With a 1000x800 pane, the icon's top-left corner lands at (372, 272).
        g.drawImage(largeIcon.getImage(), (getWidth() - 256) / 2, (getHeight() - 256) / 2, null);
    }
}
