/*
 * Forwards clicks on the row's magic wand button to runMagicWand, which picks a dialog from the
 * current item.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MagicWandListener implements ActionListener {
	final ItemRowPanel panel;

	MagicWandListener(ItemRowPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.runMagicWand();
	}
}
