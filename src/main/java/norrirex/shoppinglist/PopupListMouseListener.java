package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tracks the mouseReleased action on the suggestion list to select the corresponding value.
 */
class PopupListMouseListener extends MouseAdapter {
		final PopupList popup;

		PopupListMouseListener(PopupList p) {
			popup = p;
		}

		/** Hides the pop-up and fires a selection from the enclosing list. */
		@Override
		public void mouseReleased(MouseEvent e) {
			// The popup is hidden before listeners run, so they see it already closed. The list
			// selects the row under the pointer before the release arrives.
			popup.setVisible(false);
			popup.fireSelection();
		}

}
