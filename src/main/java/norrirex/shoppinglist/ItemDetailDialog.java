/*
 * Recipe view used as dialog content, always preferring a size of 400 by 300; it keeps a reference
 * to the listener that created it.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

class ItemDetailDialog extends RecipeView {
	final ItemDetailMouseListener listener;
    ItemDetailDialog(ItemDetailMouseListener listener, boolean printerBuffer) {
		super(printerBuffer);
		this.listener = listener;		
	}
    public Dimension getPreferredSize() {
        return new Dimension(400, 300);
    }
}
