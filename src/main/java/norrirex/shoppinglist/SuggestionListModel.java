package norrirex.shoppinglist;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JList;

/** Holds values and notifies mouse motion events on the list to highlight the rolled over item. */
public class SuggestionListModel extends AbstractListModel implements MouseMotionListener {
		Vector items = null;
		int hoverIndex = -1;
		JList list;
		final PopupList popup;

		public SuggestionListModel(PopupList p, JList list) {
			super();
			popup = p;
			this.list = list;
			list.addMouseMotionListener(this);
		}

		/**
		 * Sets the list that will show as suggestion items in the list, notifying the removal of the old items
		 * and the addition of the new ones.
		 */
		public void setItems(Vector items) {
			// The removal is announced before the vector is replaced, so the range matches the old
			// size. For example, 5 old items give 0 to 4. Null or empty vectors skip the event,
			// since 0 to -1 is not a valid interval.
			if ( (this.items != null) && (this.items.size() != 0) )
				fireIntervalRemoved(this, 0, this.items.size() - 1);
			this.items = items;
			if ( (this.items != null) && (this.items.size() != 0) )
				fireIntervalAdded(this, 0, this.items.size() - 1);
		}

		@Override
		public Object getElementAt(int arg0) {
				// Reads items directly, so they must be set before the list asks for rows.
				return items.get(arg0);
		}

		@Override
		public int getSize() {
			return items.size();
		}

		/** notifies a hovering index through the containing list. */
		@Override
		public void mouseMoved(MouseEvent e) {
			// locationToIndex gives -1 on an empty list.
			int index = list.locationToIndex(e.getPoint());
			if (index != hoverIndex) {
				hoverIndex = index;
				// A change event is fired only for the newly hovered row, which makes the list
				// repaint it with the highlight.
				fireContentsChanged(this, hoverIndex, hoverIndex);
			}
		}

		/** notifies a hovering index through the containing list. */
		@Override
		public void mouseDragged(MouseEvent e) {
			int index = list.locationToIndex(e.getPoint());
			if (index != hoverIndex) {
				hoverIndex = index;
				fireContentsChanged(this, hoverIndex, hoverIndex);
			}
		}

}
