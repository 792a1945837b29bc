/*
 * Hovering over the view button shows the comment popup and leaving hides it. A double click also
 * hides it and, for records, opens the comment dialog without the quantity prompt before ending
 * the edit. Single clicks do nothing.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewMouseListener extends MouseAdapter {
	final ItemRowPanel panel;

	ViewMouseListener(ItemRowPanel panel) {
		this.panel = panel;
	}

	public void mouseEntered(MouseEvent e) {
		panel.showFullComment(e);
	}

	public void mouseExited(MouseEvent e) {
		panel.hidePopup();
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() >= 2) {
			panel.hidePopup();
			if (panel.currentItem instanceof ItemRecord) {
				final ItemRecord record = (ItemRecord) panel.currentItem;
				ShoppingListItem item = panel.itemRepository.findItemById(record.getArticleId());
				panel.showCommentTemplate(item, false);
				panel.tree.stopEditing();
			}
		}
	}
}
