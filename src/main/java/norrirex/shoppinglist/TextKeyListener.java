package norrirex.shoppinglist;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// typing in a text area of the row closes the full comment popup
class TextKeyListener extends KeyAdapter {
	final ItemRowPanel panel;

	TextKeyListener(ItemRowPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		panel.hidePopup();
	}
}
