/*
 * Text field whose maximum size equals its preferred size, keeping layouts that honour maximum
 * sizes from stretching it.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

class PreferredSizeTextField extends SizedTextField {
	PreferredSizeTextField(SupermarketEditorPanel owner, String text, int percents) {
		super(text, percents);
		this.owner=owner;

	}
	final SupermarketEditorPanel owner;
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
