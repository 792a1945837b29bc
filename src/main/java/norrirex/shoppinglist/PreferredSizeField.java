/*
 * Text field whose maximum size is its preferred size, so layouts that honour maximum sizes never
 * stretch it.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

class PreferredSizeField extends SizedTextField {
	PreferredSizeField(SupermarketEditorPanel owner, String text, int percents) {
		super(text, percents);
		this.owner=owner;
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	final SupermarketEditorPanel owner;
}
