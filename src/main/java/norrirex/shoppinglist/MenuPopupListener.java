package norrirex.shoppinglist;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** Listens to the popup menu of a PopupArrowButton, whose items
  * PopupMouseAdapter fills before the menu shows. */
class MenuPopupListener implements PopupMenuListener {
	final PopupArrowButton owner;

	MenuPopupListener(PopupArrowButton owner) {
		this.owner = owner;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
