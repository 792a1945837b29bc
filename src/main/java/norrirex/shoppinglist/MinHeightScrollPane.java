/*
 * Scroll pane whose minimum height is pinned to 100 pixels while its minimum width keeps the
 * default.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JScrollPane;

class MinHeightScrollPane extends JScrollPane {
    final EmailSettingsPanel dialog;
    MinHeightScrollPane(final EmailSettingsPanel d) {
        dialog = d;
    }
    public Dimension getMinimumSize() {
        return new Dimension(super.getMinimumSize().width, 100);
    }
}
