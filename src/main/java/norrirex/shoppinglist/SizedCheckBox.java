package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JCheckBox;

// Utility class that represents a JCheckBox whose width can be specified in
// advance of being present in the GUI.

public class SizedCheckBox extends JCheckBox {

    private int width;

    public SizedCheckBox(String text, int _width) {
        super(text);
        width = _width;
    }

    public Dimension getMinimumSize() {
        // Only the width is fixed; the heights still come from JCheckBox.
        return new Dimension(width, super.getMinimumSize().height);
    }

    public Dimension getPreferredSize() {
        return new Dimension(width, super.getPreferredSize().height);
    }

    public Dimension getMaximumSize() {
        return new Dimension(width, super.getMaximumSize().height);
    }

    public void setWidth(int _width) {
        width = _width;
        // revalidate makes the enclosing layout take up the new width.
        revalidate();
    }

}
