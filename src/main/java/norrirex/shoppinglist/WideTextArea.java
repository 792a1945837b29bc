/*
 * Text area whose preferred width is fixed at 600 pixels while its preferred height still follows
 * its text.
 */
package norrirex.shoppinglist;

import javax.swing.JTextArea;

class WideTextArea extends JTextArea {
	final SupermarketEditorPanel	owner;

	WideTextArea(SupermarketEditorPanel owner, String text) {
		super(text);
		this.owner = owner;
	}

	public java.awt.Dimension getPreferredSize() {
		return new java.awt.Dimension(600, super.getPreferredSize().height);
	}
}
