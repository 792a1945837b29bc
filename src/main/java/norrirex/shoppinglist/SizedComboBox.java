package norrirex.shoppinglist;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComboBox;

// Utility class that represents a JComboBox whose width can be specified in
// advance of being present in the GUI. A width of 0 or less keeps the default sizes.

public class SizedComboBox extends JComboBox {

    private int aWidth;

    public SizedComboBox(Vector items, int width) {
        super(items);
        aWidth = width;
    }

    public SizedComboBox(Object[] items, int width) {
        super(items);
        aWidth = width;
    }

    public Dimension getMinimumSize() {
        // A width of 150 gives 150 pixels at the default height; a width of 0 leaves all three
        // sizes to JComboBox.
        if (aWidth > 0)
            return new Dimension(aWidth, super.getMinimumSize().height);
        else
            return super.getMinimumSize();
    }

    public Dimension getPreferredSize() {
        if (aWidth > 0)
            return new Dimension(aWidth, super.getPreferredSize().height);
        else
            return super.getPreferredSize();
    }

    public Dimension getMaximumSize() {
        if (aWidth > 0)
            return new Dimension(aWidth, super.getMaximumSize().height);
        else
            return super.getMaximumSize();
    }

}
