/*
 * Transparent panel with a fixed preferred size; bindCategory does nothing.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JPanel;

public class SizedPanel extends JPanel implements CategoryBindable {
    private int height;
    private int width;

     public Dimension getPreferredSize() {
         return new Dimension(this.width, this.height);
     }

    /**
     * Note the argument order: height first, then width, the reverse of Dimension's order.
     */
    public SizedPanel(final int h, final int w) {
         height = h;
         width = w;
         setOpaque(false);
     }

        @Override
     public void bindCategory(final ItemCategory category) {
    }
}
