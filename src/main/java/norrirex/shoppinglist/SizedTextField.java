package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JTextField;

// Utility class that represents a JTextField whose width can be specified in
// advance of being present in the GUI.

public class SizedTextField extends JTextField {

    private int width;

    public SizedTextField(String text, int _width) {
        super(text);
        width = _width;
    }

    public Dimension getMinimumSize() {
        // The width always overrides the default; the heights still come from JTextField and
        // follow its font.
        return new Dimension(width, super.getMinimumSize().height);
    }

    public Dimension getPreferredSize() {
        return new Dimension(width, super.getPreferredSize().height);
    }

    public Dimension getMaximumSize() {
        return new Dimension(width, super.getMaximumSize().height);
    }

}
