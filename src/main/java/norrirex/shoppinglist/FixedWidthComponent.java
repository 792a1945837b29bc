/*
 * A cookbook combo box fixed at 110 pixels wide: the preferred, minimum and maximum sizes all keep
 * the superclass height but replace the width, so layouts can neither stretch nor shrink it
 * horizontally.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

class FixedWidthComponent extends CookbookComboBox {
	final ImportManagerDialog owner;
    FixedWidthComponent(ImportManagerDialog owner, int style) {
		super(style);
		this.owner = owner;
	}
    public Dimension getPreferredSize() {
        return new Dimension(110, super.getPreferredSize().height);
    }
    public Dimension getMinimumSize() {
        return new Dimension(110, super.getMinimumSize().height);
    }
    public Dimension getMaximumSize() {
        return new Dimension(110, super.getMaximumSize().height);
    }
}
