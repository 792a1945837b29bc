/*
 * Action labelled with the "editSupermarketItem" message and the edit.png icon; running it calls
 * the owner's reselectCurrent, with no other work.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class EditSupermarketItemAction2 extends ActionBase {
	public EditSupermarketItemAction2(SupermarketEditorPanel owner) {
		super (Messages.getMessage("editSupermarketItem"),
			AppUtils.loadIcon ("edit.png"),
			null);
this.owner=owner;
	}

	public void actionPerformed (ActionEvent event) {
			owner.reselectCurrent();
	}
final SupermarketEditorPanel owner;}
