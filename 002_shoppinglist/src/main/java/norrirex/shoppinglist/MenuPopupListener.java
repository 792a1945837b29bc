package norrirex.shoppinglist;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** Fills the popup menu of a PopupArrowButton with the items of its menu
  * model each time it is about to show. */
class MenuPopupListener implements PopupMenuListener {
	final PopupArrowButton owner;

	MenuPopupListener(PopupArrowButton owner) {
		this.owner = owner;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		owner.items = owner.getMenuItems();
		owner.popupMenu.setItems(owner.items);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
