/*
 * URL prompt label that reports its minimum size as its preferred size, so it never asks for more
 * room.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JLabel;

class UrlPromptLabel extends JLabel {
	final BrowserPanel outer;
	UrlPromptLabel(BrowserPanel panel, String message) {
		super(message);
		outer = panel;
	}
	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
}
