/*
 * Navigates to the URL box's selection whenever the combo box fires an action, whether an entry
 * was picked or text entered.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UrlComboListener implements ActionListener {
	final BrowserPanel outer;
	UrlComboListener(BrowserPanel panel) {
		outer = panel;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		outer.loadSelectedFavorite();
	}
}
