/*
 * Reports a column width of 1, so a column count given to this area is in pixels.
 */
package norrirex.shoppinglist;

import javax.swing.JTextArea;

class SingleColumnTextArea extends JTextArea {
	final ItemRowPanel panel;

	SingleColumnTextArea(ItemRowPanel panel, String text) {
		super(text);
		this.panel = panel;
	}
	
	public int getColumnWidth() {
		return 1;
	}
}
