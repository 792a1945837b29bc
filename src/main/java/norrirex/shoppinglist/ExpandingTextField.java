/*
 * Text field whose maximum size is pinned to its preferred size, so layouts that honour maximum
 * size never stretch it.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

class ExpandingTextField extends SizedTextField {
    final ShoppingListPanel owner;

	ExpandingTextField( ShoppingListPanel owner, String s, int width ) {
        super( s, width );
        this.owner = owner;
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
