package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JLabel;

// Utility class that represents a JLabel whose width can be specified in
// advance of being present in the GUI.

public class SizedLabel extends JLabel {

    private int width;

    /**
     * The alignment is passed to JLabel as its horizontal alignment.
     */
    public SizedLabel(String text, int alignment, int _width) {
        super(text, alignment);
        width = _width;
    }

    public SizedLabel(String text, int _width) {
        super(text);
        width = _width;
    }

    public Dimension getMinimumSize() {
        // The width is applied even when it is 0 or less, unlike the combo box, so 0 gives a
        // zero-width label.
        return new Dimension(width, super.getMinimumSize().height);
    }

    public Dimension getPreferredSize() {
        return new Dimension(width, super.getPreferredSize().height);
    }

    public Dimension getMaximumSize() {
        return new Dimension(width, super.getMaximumSize().height);
    }

}
