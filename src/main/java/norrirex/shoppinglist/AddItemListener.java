package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener that passes the item data entered in the user entry dialog
 * to the barcode lookup panel.
 */
class AddItemListener implements ActionListener {
	
	final ItemEditorPanel owner;
	final ShoppingListItem article;
	
	AddItemListener(ItemEditorPanel dialog, ShoppingListItem artcl) {
		owner = dialog;
		article = artcl;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Fields are read when the button fires, not when the listener is built, so later edits
		// are included; the barcode comes from the lookup panel's search text.
		owner.barcodeDialog.setCurrentItem(new ItemRecord(owner.currentList.getId(),
				-1,		// No aisle internal position.
				-1,		// No list internal position.
				owner.nameField.getText(),
				owner.supplierField.getText(),
				article.getItemId(),
				owner.brandField.getText(),
				owner.barcodeDialog.getSearchText(),
				owner.unitField.getText(),
				owner.sizeField.getText(),
				owner.quantityField.getText(),
				owner.wholeCheck.isSelected(),
				-1));
	}
}
