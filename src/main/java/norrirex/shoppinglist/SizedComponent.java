/*
 * StyledTextPane that reports a fixed width when width is positive, with heights from the pane's
 * own sizes; zero or negative width keeps every default.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

public class SizedComponent extends StyledTextPane {

    private int width;

    public SizedComponent(String text, int _width, boolean isReadOnly, int rows) {
        super(text, isReadOnly, rows);
        width = _width;
    }

    public Dimension getMinimumSize() {
        // Minimum size takes the preferred height, not the minimum height, so layouts cannot make
        // it shorter than its content.
        if (width > 0)
            return new Dimension(width, super.getPreferredSize().height);
        else
            return super.getMinimumSize();
    }

    public Dimension getPreferredSize() {
        if (width > 0)
            return new Dimension(width, super.getPreferredSize().height);
        else
            return super.getPreferredSize();
    }

    public Dimension getMaximumSize() {
        if (width > 0)
            return new Dimension(width, super.getMaximumSize().height);
        else
            return super.getMaximumSize();
    }

}
