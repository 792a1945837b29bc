/*
 * Refills the panel's results box with the owner's currently selected items each time its popup
 * opens, keeping the previous choice selected. If the popup is cancelled and there was no real
 * choice before it opened, the box returns to the placeholder list.
 */
package norrirex.shoppinglist;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** Listens to PopupMenu events on a SearchPanel and rebuilds the results box. */
public class SearchPopupListener implements PopupMenuListener {
		final SearchPanel owner;
		CaseInsensitiveString previousItem;


		public SearchPopupListener(SearchPanel owner) {
			this.owner = owner;
			previousItem = null;
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent arg0) {
			// Here previousItem is the choice saved when the popup opened, not the current
			// selection.
			if (previousItem == null || previousItem.toString().equals(""))
				owner.resultBox.setModel(new DefaultComboBoxModel(owner.allItems));
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
		}

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
			// The choice is saved first because installing a new model changes the box's
			// selection.
			previousItem = (CaseInsensitiveString) owner.resultBox.getSelectedItem();
			owner.resultBox.setModel(new DefaultComboBoxModel(owner.owner.getSelectedItems()));
			owner.resultBox.setSelectedItem(previousItem);
		}

}
