/*
 * Each size query reads the owner's width field again, so a change to that width takes effect on
 * the next layout; only the width is replaced, and all three queries keep the superclass heights.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

// Text pane whose width is a third of the owning row's width.

class ScaledNamePane extends StyledTextPane {

    final IngredientRow4 owner;

    ScaledNamePane(IngredientRow4 owner, String text, boolean justified, int position) {
        super(text, justified, position);
        this.owner = owner;
    }

    /**
     * Integer division: an owner width of 300 gives 100, and 301 also gives 100.
     */
    private int scaledWidth() {
        return owner.width / 3;
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(scaledWidth(), super.getMinimumSize().height);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(scaledWidth(), super.getPreferredSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(scaledWidth(), super.getMaximumSize().height);
    }
}
