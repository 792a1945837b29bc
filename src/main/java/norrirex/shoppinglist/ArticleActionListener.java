/*
 * Handles a choice made on an item row's supermarket button and applies it to the underlying
 * shopping-list item, then ends tree editing. The chosen entry decides the action: clear the
 * quantity override, open an editor that builds a new entry, or apply an existing ItemRecord.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ArticleActionListener implements ActionListener {
	final ItemRowPanel view;
	public ArticleActionListener(ItemRowPanel view) {
		this.view = view;
	}
	public void actionPerformed(ActionEvent event) {
		// The event id is used as the index of the chosen entry in supermarketButton.
		int id = event.getID();
		ShoppingListItem item;	//the base item: persistent object of item record
		// A row showing an ItemRecord is looked up in the repository by article id, so every
		// change lands on the ShoppingListItem itself.
		if (view.currentItem instanceof ItemRecord) { 
			final ItemRecord record = (ItemRecord)view.currentItem;
			item = view.itemRepository.findItemById(record.getArticleId());
		} else item = (ShoppingListItem)view.currentItem;
		Object o = view.supermarketButton.getItem(id);
		if (o.equals(Messages.getMessage("mainSupermarketItem"))) item.clearQuantityOverride();
		else if (o.equals(Messages.getMessage("newArticleItem"))) {
			ItemEditorPanel panel = new ItemEditorPanel (view.itemRepository, item, view.nameArea.getText());
			if (JOptionPane.showConfirmDialog(ShoppingList.getContentArea(), panel, 
					Messages.getMessage("addArticleSupermarketButton"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION) {
				try {
					// A save failure is printed and shown as a warning, and the item keeps its
					// previous entry.
					item.applyPriceEntry(new ItemRecord(panel.createItem(item)));
				} catch (Exception ex) {
					ex.printStackTrace();
					AppUtils.showMessage(Messages.getMessage("supermarketSaveFailedWarning"));
				}
			}				
		}
		else item.applyPriceEntry((ItemRecord)o);
		view.tree.stopEditing();
	}
}
