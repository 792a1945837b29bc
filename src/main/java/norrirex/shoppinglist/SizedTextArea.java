package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JTextArea;

// Utility class that represents a JTextArea whose width can be specified in
// advance of being present in the GUI. When read-only, it is not editable and
// wraps its lines at word boundaries.

public class SizedTextArea extends JTextArea {

    private int width;

    public SizedTextArea(String text, int _width, boolean readOnly) {
        super(text);
        width = _width;
        if (readOnly) {
            setEditable(false);
            // Only read-only areas wrap; editable areas keep long lines on one line.
            setLineWrap(true);
            setWrapStyleWord(true);
        }
    }

    public void setWidth(int _width) {
        width = _width;
        revalidate();
    }

    public Dimension getMinimumSize() {
        // The minimum height is the preferred height, so wrapped text is not cut off when the
        // layout shrinks.
        return new Dimension(width, super.getPreferredSize().height);
    }

    public Dimension getPreferredSize() {
        return new Dimension(width, super.getPreferredSize().height);
    }

    public Dimension getMaximumSize() {
        return new Dimension(width, super.getMaximumSize().height);
    }

}
