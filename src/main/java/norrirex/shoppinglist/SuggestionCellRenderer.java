/*
 * Draws each suggestion row with a single reused opaque label, white by default and in the
 * highlight colour when the row is selected or under the mouse. Its mouse-motion listener on the
 * list keeps hoverIndex current, while SuggestionListModel's own listener fires a change for the
 * hovered row so that the list repaints it.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** CellRenderer to display suggestions from {@link SuggestionListModel}.*/
public class SuggestionCellRenderer extends JLabel implements MouseMotionListener, ListCellRenderer {
		int hoverIndex = -1;
		JList list;
		/**
		 * When a delegate is set, only the text of the label it returns is used, so it must return
		 * a JLabel.
		 */
		ListCellRenderer delegateRenderer = null;
		final PopupList p;

		public SuggestionCellRenderer(PopupList p, JList owner) {
			super();
			this.p = p;
			setOpaque(true);
			list = owner;
			list.addMouseMotionListener(this);
		}

		/** Saves the hovering row. */
		@Override
		public void mouseMoved(MouseEvent e) {
			// locationToIndex gives the row nearest the point, or -1 when the list is empty.
			int index = list.locationToIndex(e.getPoint());
			if (index != hoverIndex) {
				hoverIndex = index;
			}
		}

		/** Saves the hovering row. */
		@Override
		public void mouseDragged(MouseEvent e) {
			int index = list.locationToIndex(e.getPoint());
			if (index != hoverIndex) {
				hoverIndex = index;
			}
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (delegateRenderer!=null)
				setText(((JLabel)delegateRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus)).getText());
			else
				setText(value.toString());
			// The background is reset on every call because the same label is reused for every
			// row.
			setBackground(Color.WHITE);
			if ( (isSelected) || (index == hoverIndex) )
				setBackground(ShoppingList.highlightColor);
			return this;
		}
}
