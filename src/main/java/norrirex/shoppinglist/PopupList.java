package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** A pair of JPopupMenu and JList to work as a shared display for menus and comboBoxes that want to show suggestions. */
public class PopupList extends JPopupMenu implements PopupMenuListener {
		JList list;
		SuggestionListModel model;
		SuggestionCellRenderer renderer;
		/**
		 * Holds ActionListeners and is only added to through addSelectionListener.
		 */
		Vector selectionListeners;

		public PopupList() {
				list = new JList();
				model = new SuggestionListModel(this, list);
				list.setModel(model);
				list.addMouseListener(new PopupListMouseListener(this));
				list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				renderer = new SuggestionCellRenderer(this, list);
				list.setCellRenderer(renderer);
				// The list sits inside a scroll pane so rows past the visible row count can still
				// be reached.
				super.add(new JScrollPane(list));
				selectionListeners = new Vector();
				addPopupMenuListener(this);
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent arg0) {

		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {

		}

		/** Clears the selected item from the list as it shows. */
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
			// Without this, the row chosen the last time the popup showed would still appear
			// selected.
			list.clearSelection();
		}

		/**
		 * Listeners attached to the list will be notified of selections.
		 */
		public void addSelectionListener(ActionListener s) {
			// Duplicates are ignored, as judged by equals, so a listener is told only once per
			// selection.
			if (selectionListeners.indexOf(s) == -1) selectionListeners.add(s);
		}

		/** Fires selection. An ActionEvent is built that carries the selected index in its id and the selected value as its action command. */
		public void fireSelection() {
			// A row must be selected when this runs, since the selected value is dereferenced. The
			// event id carries the row index, not an event type.
			ActionEvent event = new ActionEvent(this, list.getSelectedIndex(), list.getSelectedValue().toString());
			for (Object listener : selectionListeners) {
				((ActionListener) listener).actionPerformed(event);
			}
		}

		@Override
		public void removeAll() {
			list.removeAll();
		}

		/**
		 * There is no need to show a scrollpane with too many rows when there are
		 * only a few items, so this method is used to set the <code>visibleRowCount</code> on the list and hence adjust its height,
		 * up to 20 rows.
		 * @param items A set of strings as suggestions for the menu to show.
		 */
		public void setItems(Vector items) {
			// items must be non-null here because its size is read. For example, 3 items give 3
			// visible rows, 50 give 20 and an empty vector gives 0.
			model.setItems(items);
			if (items.size() < 20)
				list.setVisibleRowCount(items.size());
			else
				list.setVisibleRowCount(20);
		}

}
